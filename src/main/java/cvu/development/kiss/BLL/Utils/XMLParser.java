package cvu.development.kiss.BLL.Utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {

    /**
     * Parses an XML string into a list of maps, one map per element_tag entry,
     * skipping the text inside the "messages" and "hiddenpics" tags.
     */
    public ArrayList<HashMap<String, String>> parseMultipleResultsXML(String input, String element_tag) {

        ArrayList<String> skipTags = new ArrayList<String>();
        skipTags.add("messages");
        skipTags.add("hiddenpics");

        return parseMultipleResultsXML(input, element_tag, skipTags);

    }

    /**
     * Parses an XML string into a list of maps, one map per element_tag entry.
     * Each map holds the text of the entry's child tags, keyed by tag name.
     * Text inside any of the skip_tags is ignored. Returns null on a parse or read error.
     */
    public ArrayList<HashMap<String, String>> parseMultipleResultsXML(String input,
                                                                      String element_tag,
                                                                      ArrayList<String> skip_tags) {

        try {
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser xml_parser = xmlFactoryObject.newPullParser();
            // The string is encoded as UTF-8 bytes. Passing a null encoding to setInput lets the
            // parser detect the encoding from the stream. A null input throws before the try's
            // catch blocks can handle it.
            InputStream in_s = new ByteArrayInputStream(input.getBytes("UTF-8"));
            xml_parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xml_parser.setInput(in_s, null);

            int event_code = xml_parser.getEventType();
            // Text is stored only while inside an element tag, and each element start replaces
            // this map. No text can reach a map from an earlier entry.
            HashMap<String, String> newEntry = new HashMap<String, String>();
            String current_tag = null;
            //Flags for being inside the entry tag we are looking for, or inside a tag we need to skip
            Boolean currentlyInElementTag = false;
            Boolean currentlyInSkipTag = false;

            ArrayList<HashMap<String, String>> xmlList = new ArrayList<HashMap<String, String>>();

            while (event_code != XmlPullParser.END_DOCUMENT) {


                switch (event_code) {
                    case XmlPullParser.START_TAG:
                        // Text is keyed by the innermost open tag. Text directly inside the
                        // element tag, such as whitespace before its first child, is stored under
                        // the element's own name.
                        current_tag = xml_parser.getName();
                        if (current_tag.equals(element_tag)) {
                            newEntry = new HashMap<String, String>();
                            currentlyInElementTag = true;

                        }

                        // A single flag rather than a count, so closing any skip tag ends
                        // skipping, even inside another skip tag.
                        for (String skipTag : skip_tags) {
                            if (current_tag.equals(skipTag)) {
                                currentlyInSkipTag = true;
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Clearing the tag drops text that follows a closing tag, such as
                        // whitespace between sibling children. Otherwise that text would overwrite
                        // the previous child's value.
                        current_tag = null;
                        if (xml_parser.getName().equals(element_tag)) {
                            // Example: element_tag "user" with <user><nickname>a</nickname></user>
                            // adds {nickname=a}. If a child tag repeats, its later text replaces
                            // the earlier one.
                            xmlList.add(newEntry);
                            currentlyInElementTag = false;
                        }

                        for (String skipTag : skip_tags) {
                            if (xml_parser.getName().equals(skipTag)) {
                                currentlyInSkipTag = false;
                            }
                        }
                        break;

                    case XmlPullParser.TEXT:
                        //This is the content held inside the XML tag
                        if (currentlyInElementTag && !currentlyInSkipTag && current_tag != null) {
                            newEntry.put(current_tag, xml_parser.getText());

                        }
                        break;
                }
                event_code = xml_parser.next();
            }
            Log.i("MAU", "-----------------PARSED LIST-----------------");
            Log.i("MAU", xmlList.toString());
            return xmlList;
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
