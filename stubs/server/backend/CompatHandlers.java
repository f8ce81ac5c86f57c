// Backend replacement for the dating service the app talks to: the compatibility questionnaire.
package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class CompatHandlers {

    /** The sections of raw questionlist, eight questions each in its order, keyed as ProfileModel reads them. */
    static final String[] SECTIONS = {"cdating", "cpersonality", "caboutme", "clifestyle", "coverall"};
    /** Weight of an importance: 1 not, 2 somewhat, 3 very important. */
    static final int[] WEIGHTS = {0, 1, 10, 50};

    private CompatHandlers() {
    }

    static void register(KissServer s) {
        s.handlers.put("compat", new Handler() {
            public String handle(KissServer s, Map<String, String> p) throws Refusal {
                // the answers "n-answer-importance-partneranswer" joined by x, returned as compatibility
                s.self(p, "id").put("compatibility", p.get("compatresult"));
                return KissServer.response("<ok>1</ok>");
            }
        });
    }

    /**
     * The percentages a member reply carries for the member answering theirs, seen by the member answering mine:
     * per section, how far each one's answers are what the other wants, weighted by the other's importance
     * (the geometric mean of both sides). Empty when either has no answers.
     */
    public static Map<String, String> percentages(String mine, String theirs) {
        Map<String, String> result = new LinkedHashMap<String, String>();
        Map<Integer, int[]> a = parse(mine), b = parse(theirs);
        double[][] sums = new double[SECTIONS.length][4];
        for (Map.Entry<Integer, int[]> e : a.entrySet()) {
            int[] x = e.getValue(), y = b.get(e.getKey());
            if (y == null) continue;
            for (int sec : new int[]{Math.min((e.getKey() - 1) / 8, 3), 4}) {
                sums[sec][0] += y[0] == x[2] ? WEIGHTS[x[1]] : 0;
                sums[sec][1] += WEIGHTS[x[1]];
                sums[sec][2] += x[0] == y[2] ? WEIGHTS[y[1]] : 0;
                sums[sec][3] += WEIGHTS[y[1]];
            }
        }
        if (sums[4][1] == 0 || sums[4][3] == 0) return result;
        for (int sec = 0; sec < SECTIONS.length; sec++) {
            double[] t = sums[sec];
            double match = t[1] == 0 || t[3] == 0 ? 0 : Math.sqrt(t[0] / t[1] * t[2] / t[3]);
            result.put(SECTIONS[sec], String.valueOf(Math.round(100 * match)));
        }
        return result;
    }

    /** Question number -> {answer, importance, partner answer}. */
    static Map<Integer, int[]> parse(String answers) {
        Map<Integer, int[]> m = new HashMap<Integer, int[]>();
        if (answers == null) return m;
        for (String item : answers.split("x")) {
            String[] v = item.trim().split("-");
            if (v.length == 4)
                m.put(Integer.valueOf(v[0]), new int[]{Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3])});
        }
        return m;
    }
}
