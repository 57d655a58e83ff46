/*
 * Holds one compiled pattern and returns the first capture group of its first match in a given
 * text, or null.
 */
package com.belvara.haitao.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexExtractor {

    private Pattern pattern;

    public RegexExtractor(){
        pattern = null;
    }

    public static RegexExtractor create(){
        return new RegexExtractor();
    }

    //must specify group-1 as content
    public RegexExtractor setPattern(String pattern) {

        this.pattern = Pattern.compile(pattern);
        return this;
    }

    public String extract(String source) {
        if(pattern == null) {
            return null;
        }

        Matcher matcher = pattern.matcher(source);
        if(matcher.find()){
            // For example, pattern id=(\d+) on "a id=42" gives "42"; a pattern with no group
            // throws here.
            return matcher.group(1);
        }

        return null;
    }
}
