/*
 * Holds one statement's text, stored without its ';'; toString adds back the indentation and the
 * semicolon.
 */
package de.garrovio.link.c;

public final class CExpression extends C {
    final String expression;
    
    CExpression(CScope parent, String expression) {
        super(parent);
        this.expression = expression;
    }
    
    public String getExpression() {
        return expression;
    }
    
    @Override
    public String toString() {
        return getIndentation() + expression + ";\n";
    }
}
