/*
 * Classifies a card number by its leading digits. Each constant holds a display name and a
 * compiled prefix pattern, and getCardType tries the constants in declaration order, returning the
 * first whose pattern matches at the start. Order therefore decides overlaps: "4026…" resolves to
 * Visa Electron before Visa, and "54…" to MasterCard before Diners Club.
 */
package com.jalrafen.alfabankpayment.util;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum CardType implements Serializable {
    VISA_ELECTRON("Visa Electron", "^(4026|417500|4405|4508|4844|4913|4917)"),
    VISA("Visa", "^4"),
    MAESTRO("Maestro", "^(5018|5020|5038|5612|5893|6304|6759|6761|6762|6763|0604|6390)"),
    MASTERCARD("MasterCard", "^5[1-5]"),
    AMERICAN_EXPRESS("American Express", "^(34|37)"),
    CHINA_UNIONPAY("China UnionPay", "^(62|88)"),
    DINERS_CLUB("Diners Club", "^(30[0-5]|2014|2149|309|36|3[8-9]|54|55)"),
    DISCOVER_CARD("Discover Card", "^(6011|622|64[4-9]|65)"),
    INTERPAYMENT("InterPayment", "^636"),
    INSTAPAYMENT("InstaPayment", "^63[7-9]"),
    JCB("JCB", "^(352[8-9]|35[3-8][0-9])"),
    DANKORT("Dankort", "^5019"),
    UNKNOWN("Unknown", "^[0-9]");

    private String type;
    private Pattern pattern;

    private CardType(String type, String regex) {
        this.type = type;
        this.pattern = Pattern.compile(regex);
    }

    protected Pattern getPattern() {
        return pattern;
    }

    public static CardType getCardType(String pan){

        // Asterisks are removed so that a masked number such as "4111****1111" is matched on its
        // real leading digits. A null pan throws here.
        pan = pan.replace("*", "");

        for (CardType val : values()){
            Matcher matcher = val.getPattern().matcher(pan);
            if (matcher.find()){
                return val;
            }
        }
        // This is reached only when no pattern matches, for example an empty string or one
        // starting with a non-digit. UNKNOWN's own pattern already catches any leading digit.
        return UNKNOWN;
    }

    @Override
    public String toString() {
        // Returns the display name rather than the constant name, so "American Express" is
        // returned instead of AMERICAN_EXPRESS.
        return type;
    }

}
