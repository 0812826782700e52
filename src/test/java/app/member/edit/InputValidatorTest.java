/*
 * Checks InputValidator.validate against one ValidationType at a time, with literal inputs and
 * with birthdays computed from today's date. For EMAIL, PHONE and BIRTHDAY, the expected results
 * treat true as an acceptable value. For OVER_20Bytes, SYMBOL and SPACE, true means the input has
 * the property the type names.
 */
package app.member.edit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.member.edit.InputValidator.ValidationType;

/** The member form's rules, as the edit and register screens apply them. */
@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    /**
     * Shared by every test, since validate is called with no other setup.
     */
    private final InputValidator validator = new InputValidator();

    @Test
    public void emailAndPhoneAcceptEmptyOrWellFormedInput() {
        // An empty string counts as acceptable for EMAIL, so the email field may be left blank.
        assertTrue(validator.validate("", ValidationType.EMAIL));
        assertTrue(validator.validate("amy.lin@studio.com.tw", ValidationType.EMAIL));
        assertFalse(validator.validate("amy.lin@", ValidationType.EMAIL));
        // Plus signs, dashes and a hash mark count as phone characters, but letters do not.
        assertTrue(validator.validate("+886-912#345", ValidationType.PHONE));
        assertFalse(validator.validate("0912abc", ValidationType.PHONE));
    }

    @Test
    public void birthdayMustGiveAnAgeFromFiveToNinety() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Calendar date = Calendar.getInstance();
        // Thirty years back is an age inside the accepted range.
        date.add(Calendar.YEAR, -30);
        assertTrue(validator.validate(format.format(date.getTime()), ValidationType.BIRTHDAY));
        // Adding 27 years to the 30-years-ago date leaves a birthday three years ago, an age below
        // five, so it is refused.
        date.add(Calendar.YEAR, 27);
        assertFalse(validator.validate(format.format(date.getTime()), ValidationType.BIRTHDAY));
        assertFalse(validator.validate("not a date", ValidationType.BIRTHDAY));
    }

    @Test
    public void lengthCountsChineseCharactersTwice() {
        // Twenty ASCII letters reach the limit without passing it, so the check reports false.
        assertFalse(validator.validate("abcdefghijklmnopqrst", ValidationType.OVER_20Bytes));
        // Nineteen letters plus the escaped character, which the test name says counts twice, give
        // 21.
        assertTrue(validator.validate("abcdefghijklmnopqrs\u738b", ValidationType.OVER_20Bytes));
    }

    @Test
    public void symbolsSpacesAndCarrierCodes() {
        assertTrue(validator.validate("Amy!", ValidationType.SYMBOL));
        assertFalse(validator.validate("Amy", ValidationType.SYMBOL));
        assertTrue(validator.validate(" Amy", ValidationType.SPACE));
        assertFalse(validator.validate("Amy Lin", ValidationType.SPACE));
        assertTrue(validator.validate("/ABC+123", ValidationType.MobileCarrier));
        // The second carrier code has the same length as the accepted one but no leading slash,
        // and it is refused.
        assertFalse(validator.validate("ABC+1234", ValidationType.MobileCarrier));
    }
}
