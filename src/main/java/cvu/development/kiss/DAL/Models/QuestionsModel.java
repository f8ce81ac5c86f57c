/*
 * A plain mutable holder for one question, three answer texts, the user's and the partner's chosen
 * answers, and an importance value. It is not built from a map and does not extend BaseModel;
 * callers set its fields one by one.
 */
package cvu.development.kiss.DAL.Models;

public class QuestionsModel {

    /**
     * Fields are package-private, so code in this package can read or write them without the
     * accessors. Strings start empty rather than null, both answers start at 0, and Importance
     * starts at -1, so a fresh instance can be told apart from one whose importance was set to 0.
     */
    String Question = "";
    String Answer1 = "";
    String Answer2 = "";
    String Answer3 = "";
    int UserAnswer = 0;
    int PartnerAnswer = 0;
    int Importance = -1;

    public String getQuestion() {
        return Question;
    }

    public String getAnswer1() {
        return Answer1;
    }

    public String getAnswer2() {
        return Answer2;
    }

    public String getAnswer3() {
        return Answer3;
    }

    public int getUserAnswer() {
        return UserAnswer;
    }

    public int getPartnerAnswer() {
        return PartnerAnswer;
    }

    public int getImportance() {
        return Importance;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public void setAnswer1(String answer1) {
        Answer1 = answer1;
    }

    public void setAnswer2(String answer2) {
        Answer2 = answer2;
    }

    public void setAnswer3(String answer3) {
        Answer3 = answer3;
    }

    public void setUserAnswer(int userAnswer) {
        UserAnswer = userAnswer;
    }

    public void setPartnerAnswer(int partnerAnswer) {
        PartnerAnswer = partnerAnswer;
    }

    public void setImportance(int importance) {
        Importance = importance;
    }

    /**
     * Begins with a line break; the three ints print as plain numbers.
     */
    @Override
    public String toString() {
        return "\nQuestionsModel{" +
                "Question='" + Question + '\'' +
                ", Answer1='" + Answer1 + '\'' +
                ", Answer2='" + Answer2 + '\'' +
                ", Answer3='" + Answer3 + '\'' +
                ", UserAnswer=" + UserAnswer +
                ", PartnerAnswer=" + PartnerAnswer +
                ", Importance=" + Importance +
                '}';
    }
}
