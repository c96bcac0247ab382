package com.talmevo.inflector;

/**
 * English singular forms of the relation names used in key paths ("categories" gives "category",
 * "tdom_locs" gives "tdom_loc").
 */
public class Inflector {

    public static boolean isSingular(String word) {
        return toSingular(word).equals(word);
    }

    public static String toSingular(String word) {
        if (word.endsWith("ies") && word.length() > 3) {
            return word.substring(0, word.length() - 3) + "y";
        }
        if (word.endsWith("sses") || word.endsWith("xes") || word.endsWith("ches") || word.endsWith("shes")) {
            return word.substring(0, word.length() - 2);
        }
        if (word.endsWith("s") && !word.endsWith("ss") && !word.endsWith("us") && !word.endsWith("is")) {
            return word.substring(0, word.length() - 1);
        }
        return word;
    }
}
