/*
 * Checks one form input against a rule chosen by ValidationType, and what true means differs by
 * type. For EMAIL, PHONE and BIRTHDAY, true means the value is acceptable, and an empty value is
 * accepted. For SYMBOL and SPACE, true means the problem was found, and empty input gives false.
 * MobileCarrier returns true only for a well-formed code, and the OVER_ types return whatever the
 * matching InputPatterns.isLongerThan method returns.
 */
package app.member.edit;

import android.text.TextUtils;

import app.helper.InputPatterns;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InputValidator {

    public enum ValidationType {
        EMAIL,
        BIRTHDAY,
        SYMBOL,
        PHONE,
        SPACE,
        OVER_20Bytes,
        OVER_30Bytes,
        OVER_32Bytes,
        OVER_100Bytes,
        OVER_256Bytes,
        MobileCarrier
    }

    public boolean validate(String input, ValidationType type) {
        switch (type) {
            case EMAIL:
                if (TextUtils.isEmpty(input)) {
                    return true;
                }
                // matches() requires the whole string to fit the pattern, whereas SYMBOL uses
                // find() and needs only one matching character.
                return InputPatterns.emailPattern.matcher(input).matches();
            case OVER_20Bytes:
                return InputPatterns.isLongerThan20(input);
            case OVER_30Bytes:
                return InputPatterns.isLongerThan30(input);
            case OVER_32Bytes:
                return InputPatterns.isLongerThan32(input);
            case OVER_100Bytes:
                return InputPatterns.isLongerThan100(input);
            case OVER_256Bytes:
                return InputPatterns.isLongerThan256(input);
            case BIRTHDAY:
                boolean bool = false;
                if (TextUtils.isEmpty(input)) {
                    return true;
                }
                try {
                    // The default lenient parser rolls out-of-range fields over instead of
                    // failing; input it cannot parse leaves bool false.
                    Date date = (new SimpleDateFormat("yyyy/MM/dd")).parse(input);
                    Calendar today = Calendar.getInstance();
                    Calendar birthday = Calendar.getInstance();
                    birthday.setTime(date);
                    // The age is the year difference, minus one if this year's birthday is still
                    // ahead: someone born in year Y and checked in year Y+30, a week before the
                    // birthday, gets 29. The parsed birthday sits at midnight, so on the birthday
                    // itself the age is not reduced.
                    int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
                    birthday.set(Calendar.YEAR, today.get(Calendar.YEAR));
                    if (today.getTime().getTime() < birthday.getTime().getTime()) {
                        age--;
                    }
                    // Accepts ages from 5 to 90 inclusive.
                    if (age >= 5 && age <= 90) {
                        bool = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return bool;
            case SYMBOL:
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                return InputPatterns.specialCharPattern.matcher(input).find();
            case PHONE:
                if (TextUtils.isEmpty(input)) {
                    return true;
                }
                return InputPatterns.phonePattern.matcher(input).matches();
            case SPACE:
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                // Flags only leading or trailing whitespace; inner spaces pass, and a single " "
                // gives true.
                return Character.isWhitespace(input.charAt(0)) || Character.isWhitespace(input.charAt(input.length() - 1));

            case MobileCarrier:
                if (TextUtils.isEmpty(input)) {
                    return false;
                }
                // The code must be exactly 8 characters long and fully match serialPattern.
                if (input.length() != 8) {
                    return false;
                }
                if (!InputPatterns.serialPattern.matcher(input).matches()) {
                    return false;
                }
                return true;
        }
        return false;
    }

}
