/*
 * Extracts a version from input with RegexExtractor, using a class that matches digits, dots and
 * literal '|' characters.
 */
package com.belvara.haitao.utils;

public class VersionExtractor {

    public static String extractVersion(String input) {
        RegexExtractor extractor = RegexExtractor.create();
        extractor.setPattern("([0-9|\\.]+)");
        return extractor.extract(input);
    }
}
