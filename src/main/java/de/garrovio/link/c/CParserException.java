/*
 * Checked exception from CParser whose message starts with the line number.
 */
package de.garrovio.link.c;

public class CParserException extends Exception {
    private static final long serialVersionUID = -3945530356596582016L;

    CParserException(int lineNo, String message) {
        super("Parse error in line " + lineNo + ": " + message);
    }
}
