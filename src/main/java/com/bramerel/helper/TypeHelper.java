/*
 * Static string checks and conversions for form input: regex validators for emails, IDs,
 * passwords, nicknames, names and phone numbers, parsers that fall back to a default instead of
 * throwing, an age computed from a six-digit birth date, number formatting with grouping, and
 * digit or Hangul extraction. The methods do not call each other except checkPhoneNum, which uses
 * isStringDouble, and the only shared state is the ClassName log tag. Validators that call
 * matches() or length() on their argument need a non-null string, while safeParseInt, getAge and
 * both getOnlyDigit methods accept null.
 */
package com.bramerel.helper;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypeHelper {
    private final static String ClassName = "["
            + TypeHelper.class.getSimpleName() + "]";

    /* CUSTOM HELPER */
    public static int safeParseInt(String strIn) {
        // Returns 0 for null, empty or unparsable input, so "0" and a failure look alike; e.g.
        // "12a" logs the NumberFormatException message and gives 0.
        int result = 0;

        if (strIn != null && strIn.equals("") != true) {
            try {
                result = Integer.parseInt(strIn);
            } catch (NumberFormatException ne) {
                Log.e(ClassName, "ne.getMessage() =" + ne.getMessage());
            }
        }

        return result;
    }

    public static boolean isValidEmail(String email) {
        String regex = ".+@.+\\.[a-z]+";
        return Pattern.compile(regex).matcher(email).matches();
    }

    public static boolean checkEmail(String strEmail) {
        String regex = "^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$";
        return Pattern.compile(regex).matcher(strEmail).matches();
    }

    public static boolean isValidCreditLimit(String strValue) {
        // Text shaped like MM/YY whose first digit is 0 or 1, e.g. "09/27"; "19/27" also passes
        // because the second digit is not limited.
        String regex = "[01]\\d{1}/\\d{2}";
        return Pattern.compile(regex).matcher(strValue).matches();
    }

    public static boolean isValidCreditLimitNumber(String strValue) {
        // Same shape as isValidCreditLimit without the slash: four digits starting with 0 or 1,
        // e.g. "0927".
        String regex = "[01]\\d{1}\\d{2}";
        return Pattern.compile(regex).matcher(strValue).matches();
    }

    public static boolean isValidRegistSecondNumber(String strValue) {
        // Seven digits whose first is 1 to 4, e.g. "1234567"; "5234567" and six-digit input fail.
        String regex = "[1-4]\\d{6}";
        return Pattern.compile(regex).matcher(strValue).matches();
    }

    public static boolean isValidNumber(String strValue) {
        // One or more ASCII digits and nothing else; the empty string fails.
        String regex = "[0-9]+";
        return Pattern.compile(regex).matcher(strValue).matches();
    }

    public static boolean isValidPreEmail(String param) {
        // One or more ASCII letters, digits or '_'; isValidUserID applies the same rule.
        String regex = "[a-zA-Z_0-9]+";
        return Pattern.compile(regex).matcher(param).matches();
    }

    public static boolean isValidUserID(String param) {
        String regex = "[a-zA-Z_0-9]+";
        return Pattern.compile(regex).matcher(param).matches();
    }

    // 비밀번호 조합 (영문과 숫자가 모두 있어야 함)
    public static boolean isValidUserPWD(String param) {
        // Passes only letters, digits and '_' that hold at least one letter and one digit: "abc1"
        // and "a_1" pass, "abcd", "a_b" and "1234" fail.
        String regex = "[a-zA-Z_0-9]+";
        boolean val = Pattern.compile(regex).matcher(param).matches();

        String regex2 = "[a-zA-Z_]+";
        boolean val2 = Pattern.compile(regex2).matcher(param).matches();

        String regex3 = "[0-9_]+";
        boolean val3 = Pattern.compile(regex3).matcher(param).matches();

        // val2 holds for letters and '_' only and val3 for digits and '_' only; either one means a
        // letter or a digit is missing.
        if (!val) {
            return false;
        } else {
            if (val2 || val3) {
                return false;
            } else {
                return true;
            }
        }
    }

    // 비밀번호 조합 (영문, 숫자, '_' 만 허용)
    public static boolean isValidUserPWD2(String param) {
        // Returns true for any non-empty string of letters, digits and '_': all-digit and
        // all-letter input return from their own branches, and mixed input falls through to return
        // val, which is true there.
        String regex = "[a-zA-Z_0-9]+";
        boolean val = Pattern.compile(regex).matcher(param).matches();

        if (!val) {
            return val;
        } else {
            String regex3 = "[0-9]+";
            boolean val3 = Pattern.compile(regex3).matcher(param).matches();

            if (val3) {
                return val3;
            }

            String regex2 = "[a-zA-Z]+";
            boolean val2 = Pattern.compile(regex2).matcher(param).matches();

            if (val2) {
                return val2;
            }
        }

        return val;
    }

    // 비밀번호 조합 (0: 허용 문자 조합, 1: 숫자 only, 2: 허용되지 않는 문자 포함)
    public static int isValidUserPWD3(String param) {
        // [!-~] is printable ASCII from '!' to '~', so a space, a non-ASCII character or an empty
        // string gives 2; e.g. "ab c" gives 2, "1234" gives 1, "ab!1" gives 0.
        String regex = "[!-~]+";
        boolean val = Pattern.compile(regex).matcher(param).matches();

        if (!val) {
            return 2;
        } else {

            String regex2 = "[0-9]+";
            boolean val2 = Pattern.compile(regex2).matcher(param).matches();

            if (val2) {
                // 숫자만
                return 1;
            } else {
                // 그 외
                return 0;
            }

        }
    }


    public static boolean isValidNick(String param) {
        // Letters-only nicknames need 4 to 10 characters; anything else, such as Hangul or mixed
        // text, needs 2 to 6, so "abc" fails and "가나다" passes.
        String regex = "[a-zA-Z]+";
        boolean val = Pattern.compile(regex).matcher(param).matches();

        if (val) {
            if (param.length() > 3 && param.length() < 11) {
                return true;
            } else {
                return false;
            }

        } else {
            if (param.length() > 1 && param.length() < 7) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static boolean isValidName(String param) {
        // Accepts ASCII letters, '_', Hangul compatibility consonants and vowels, and precomposed
        // Hangul syllables; digits, spaces and the empty string fail.
        String regex = "[a-zA-Z_\u3131-\u314E\u314F-\u3163\uAC00-\uD7A3]+";
        boolean val = Pattern.compile(regex).matcher(param).matches();

        if (val) {
            return true;
        }
        return false;
    }

    /**
     * True only for 10 or 11 digits beginning with 0, e.g. "0212345678"; hyphens are not stripped
     * here, so "02-1234-5678" fails.
     */
    public static boolean isValidPhoneNum(String strP) {
        String regex = "[0-9]+";
        boolean val = Pattern.compile(regex).matcher(strP).matches();

        if (val) {
            String strTemp = strP.substring(0, 1);

            if (strTemp.equals("0")) {
                if (strP.length() == 10 || strP.length() == 11) {
                    return true;
                }
            }
        }

        return false;


    }

    public static boolean checkPhoneNum(String strP) {
        // Hyphens are removed, and then anything Double.parseDouble accepts counts, so both
        // "010-1234-5678" and "1.5e3" return true; the outcome is also printed to standard output.
        strP = strP.replaceAll("-", "");

        if (isStringDouble(strP)) {
            System.out.println("숫자입니다.");
            return true;


        } else {
            System.out.println("숫자가 아닙니다.");
            return false;
        }
    }

    public static String checkCommaNum(String strP) {
        String val = "";

        // Only strings made of digits and commas, including the empty string, lose their commas,
        // e.g. "1,234,567" gives "1234567"; "1,234.5" comes back unchanged.
        if (strP.matches("[\\d,]*")) {
            String[] tempStrings = strP.split(",");

            for (int i = 0; i < tempStrings.length; ++i) {
                val += tempStrings[i];
            }

            return val;
        } else {
            return strP;
        }
    }

    /**
     * Any text Double.parseDouble accepts, such as " 12 ", "1e3" or "NaN", counts; null raises
     * NullPointerException, which this catch does not handle.
     */
    public static boolean isStringDouble(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean checkCPNum(String strP) {
        String val = "";
        val = strP.replaceAll("-", "");

        // After hyphens are removed: 0, a prefix of 10, 11, 16, 17, 18 or 19, then 3 or 4 digits
        // and 4 digits, so "010-1234-5678" passes and "02-123-4567" fails.
        if (val.matches("^0(?:10|11|16|17|18|19)(?:\\d{3}|\\d{4})\\d{4}$")) {
            return true;
        } else {
            return false;
        }
    }


    public static String spaceCheck(String strP) {
        // Removes only ASCII spaces; tabs and other whitespace remain.
        return strP.replaceAll(" ", "");
    }

    public static int getAge(String registNumber) {

        try {
            // Reads YYMMDD from the first six characters and returns the age in full years; null,
            // short or non-numeric input ends in the catch and gives -1.
            if (registNumber == null || registNumber.length() < 6) {
                throw new Exception();
            }

            Calendar today = Calendar.getInstance();
            Calendar dob = Calendar.getInstance();

            // The current century is prefixed to the two-digit year, e.g. in 2024 "851231" becomes
            // 2085, which the after() check then moves back to 1985.
            int century = Integer.parseInt(String.valueOf(today.get(Calendar.YEAR)).substring(0, 2));
            int birthYear = Integer.parseInt(String.valueOf(century) + registNumber.substring(0, 2));

            dob.set(birthYear,
                    Integer.parseInt(registNumber.substring(2, 4)) - 1, Integer.parseInt(registNumber.substring(4, 6)));

            // Both calendars are set to midnight so after() and the day comparison depend on the
            // date alone.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            dob.set(Calendar.HOUR_OF_DAY, 0);
            dob.set(Calendar.MINUTE, 0);
            dob.set(Calendar.SECOND, 0);
            dob.set(Calendar.MILLISECOND, 0);

            // 두 자리 연도가 미래로 계산되면 이전 세기로 본다
            if (dob.after(today)) {
                dob.add(Calendar.YEAR, -100);
            }


            // A year is subtracted when this year's birthday is still ahead; e.g. on 10 March 2024
            // a birth date of 31 December 1985 gives 39 - 1 = 38.
            int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
            if ((today.get(Calendar.MONTH) - dob.get(Calendar.MONTH)) < 0
                    || (today.get(Calendar.MONTH) - dob.get(Calendar.MONTH)) == 0
                    && (today.get(Calendar.DAY_OF_MONTH) - dob.get(Calendar.DAY_OF_MONTH)) < 0) {
                age--;
            }

            return age;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String replaceKoreanWithSpaces(String text) {
        // Replaces '*' and each Hangul syllable, jamo or compatibility jamo with one space, so the
        // string keeps its length.
        return text.replaceAll("[*\uac00-\ud7af\u1100-\u11ff\u3130-\u318f]", " ");
    }

    public static String replaceEnglishWithSpaces(String text) {
        return text.replaceAll("[a-zA-Z]", " ");
    }

    public static String roundOff(double number, int decimalPoint) {
        // With 0 places 0.5 is added before flooring: 2.5 gives "3.0". Otherwise 0.5 is added
        // before flooring: 3.14159 with 2 gives 3.14.
        if (decimalPoint == 0) {
            // String.valueOf of a double always has a decimal part, and halves go upward, so -2.5
            // gives "-2.0".
            return String.valueOf(Math.floor(number + 0.5));
        } else {
            // Scales by 10^decimalPoint, rounds half up with floor, then scales back; e.g. 1.236
            // with 2 gives 123.6 + 0.5 = 124.1, floored to 124, divided by 100 to 1.24.
            return String.valueOf(Math.floor((number * Math.pow(10, decimalPoint) + 0.5)) / Math.pow(10, decimalPoint));
        }
    }

    public static String makeStringComma(String str) {
        if (str.length() == 0)
            return "";
        double n = 0;

        // Groups thousands and keeps at most two decimals, e.g. "1234567.891" gives
        // "1,234,567.89"; unparsable text is logged and formats as "0".
        DecimalFormat df = new DecimalFormat("###,###.##");
        try {
            n = Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return df.format(n);
    }

    public static String makeStringComma2(String str) {
        if (str.length() == 0)
            return "";
        // Parses to float and prints it back, so "1.50" becomes "1.5", unparsable text becomes
        // "0.0", and 10000000 or more switches to exponent form such as "1.0E7".
        float n = 0;
        try {
            n = Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return n + "";
    }

    // 한글 판별
    public static boolean containsHangul(String str) {
        // Returns true at the first Hangul character; text without Hangul or empty input gives
        // false.
        for (int i = 0; i < str.length(); i++) {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(str.charAt(i));
            if (Character.UnicodeBlock.HANGUL_SYLLABLES.equals(ub) ||
                    Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(ub) ||
                    Character.UnicodeBlock.HANGUL_JAMO.equals(ub)
                    ) {
                return true;
            }
        }
        return false;
    }

    // 한글 판별
    public static boolean isHangul(String string) {

        // Splits on '/' and joins the parts when there are two or three, so "홍/길동" is tested as
        // "홍길동"; with one part or more than three only the first is tested. The pattern accepts
        // Hangul syllables, ASCII letters and whitespace.
        String[] result = string.split("/");

        boolean bFlag = false;

        Pattern pattern;
        Matcher matcher;
        String regex = "^[가-힣\\sa-zA-Z\\s]+$";
        pattern = Pattern.compile(regex);

        if (result.length == 3) {

            matcher = pattern.matcher(result[0] + result[1] + result[2]);
        } else if (result.length == 2) {

            matcher = pattern.matcher(result[0] + result[1]);

        } else {

            matcher = pattern.matcher(result[0]);

        }


        if (matcher.matches()) {

            return true;
        }
        return bFlag;
    }

    // 정규표현식을 사용하여 숫자만 가져오기
    public static String getOnlyDigit1(String str) {
        // Each non-digit match is replaced by nothing through appendReplacement and the rest is
        // appended, so "010-1234" gives "0101234".
        if (str == null || str.length() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        if (str.length() != 0) {
            Pattern pattern = Pattern.compile("[^\\d]");
            Matcher m = pattern.matcher(str);
            while (m.find()) {
                m.appendReplacement(sb, "");
            }
            m.appendTail(sb);

        } else {
            sb.append("");
        }
        return sb.toString();
    }

    public static String getOnlyDigit2(String str) {
        String digits = "";
        if (str == null || str.length() == 0) {
            return digits;
        }
        char[] chars = str.toCharArray();
        for (char c : chars) {
            // Character.isDigit also accepts non-ASCII digits such as full-width ones, which the
            // [^\d] pattern in getOnlyDigit1 would remove.
            if (Character.isDigit(c)) {
                digits += c;
            }
        }
        return digits;
    }
}
