/*
 * Holds precompiled regular expressions for checking typed input, plus a length check that counts
 * each Chinese character as two. Most patterns are anchored with ^ and $; the unanchored ones
 * (email, letters, Chinese, digits, special characters) match a whole string only through
 * matches() and any substring through find().
 */
package app.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputPatterns {

    public static final Pattern emailPattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
    public final static Pattern plateNumberPattern = Pattern.compile("^(/)[A-Z0-9\\-] \\d{8}$");
    /**
     * Ten digits in all, starting with 09.
     */
    public final static Pattern mobilePattern = Pattern.compile("^(09)\\d{8}$");
    public final static Pattern phonePattern = Pattern.compile("^([0-9\\#\\+\\-]*)$");
    public final static Pattern letterPattern = Pattern.compile("[a-zA-Z]+");
    public final static Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
    public final static Pattern digitPattern = Pattern.compile("[0-9]+");
    public final static Pattern eightDigitPattern = Pattern.compile("^[0-9]{8}$");
    /**
     * A slash followed by exactly seven digits, uppercase letters, '.', '+' or '-', eight
     * characters in all.
     */
    public final static Pattern serialPattern = Pattern.compile("^\\/{1}[0-9A-Z.+-]{7}$");
    /**
     * Two uppercase letters followed by 14 digits, 16 characters in all.
     */
    public final static Pattern orderNumberPattern = Pattern.compile("^[A-Z]{2}[0-9]{14}$");
    public final static Pattern shortNumberPattern = Pattern.compile("^[0-9]{3,7}$");
    /**
     * A character class matching one ASCII or full-width punctuation character; use find() to
     * detect one anywhere in a string.
     */
    public final static Pattern specialCharPattern = Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~!@#\uffe5%\u2026\u2026&*()\u2014\u2014+|{}\u3010\u3011\u2018;:\u201d\u201c\u2019\u3002,\u3001?]");


    // 中文字算2个字，其他算1个字
    private static boolean isLongerThan(String input, int limit)
    {
        // The lookbehind (?<!^) splits between every pair of chars, so the array has one
        // single-char string per char and lines up with input.length(). Example: "ab中" counts 1 +
        // 1 + 2 = 4, so a limit of 3 returns true; an empty string counts 0 and returns false.
        String[] chars = input.split("(?<!^)");
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
        int wordCount = 0;


        for (int temp = 0; temp < input.length(); temp++)
        {
            Matcher matcher = pattern.matcher(chars[temp]);
            if (matcher.matches())
            {
                wordCount += 2;
            }
            else
            {
                wordCount++;
            }
        }
        return wordCount > limit;

    }

    //100个字
    public static boolean isLongerThan100(String input)
    {
        return isLongerThan(input, 100);
    }

    //20个字
    public static boolean isLongerThan20(String input)
    {
        return isLongerThan(input, 20);
    }

    //256个字
    public static boolean isLongerThan256(String input)
    {
        return isLongerThan(input, 256);
    }
    //30个字
    public static boolean isLongerThan30(String input)
    {
        return isLongerThan(input, 30);
    }

    //32个字
    public static boolean isLongerThan32(String input)
    {
        return isLongerThan(input, 32);
    }


}
