package de.garrovio.link.c;

import java.util.LinkedList;
import java.util.List;

public final class CScope extends C {
    private final String intro;
    private final List<C> content = new LinkedList<>();
    
    CScope(CScope parent, String intro) {
        super(parent);
        this.intro = intro;
    }
    
    /**
     * Returns the elements contained in this scope.
     * @return An array containing all {@link C} elements in this scope.
     */
    public C[] getContent() {
        // Returns a new array, so changing it does not affect the scope.
        return content.toArray(new C[content.size()]);
    }
    
    /**
     * Returns the introduction of the scope.
     * @return The introduction of the scope.
     */
    public String getIntro() {
        return intro;
    }
    
    /**
     * Reads from offset until the matching '}' or the end of the text. Returns the index just past
     * the '}'. An unmatched '}' at the root stops the parse, and the rest is ignored.
     */
    int parse(char[] text, final int offset) {
        int pos = offset;
        StringBuilder builder = new StringBuilder(128);
        
        while(pos < text.length) {
            if(text[pos] == '{') {
                //create scope
                String scopeIntro = builder.toString().trim();
                CScope scope = new CScope(this, scopeIntro);
                
                content.add(scope);
                // Reset before recursing, so the intro does not leak into the element after the
                // closing '}'.
                builder = new StringBuilder(128);
                pos = scope.parse(text, pos + 1);
            } else if(text[pos] == '}') {
                //we have reached the end of the current scope; keep text that has no ';' before it
                String exp = builder.toString().trim();
                if(exp.length() > 0) {
                    content.add(new CExpression(this, exp));
                }
                return pos + 1;
            } else if(text[pos] == ';') {
                //create expression
                String exp = builder.toString().trim();
                // Empty statements such as ";;" are dropped.
                if(exp.length() > 0) {
                    content.add(new CExpression(this, exp));
                }
                builder = new StringBuilder(128);
                ++pos;
            } else {
                //regular character
                builder.append(text[pos]);
                ++pos;
            }
        }
        // At the end of the text this returns length + 1. Trailing text without ';' is discarded.
        return pos + 1;
    }
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(128);
        
        builder.append(getIndentation());
        if(intro.length() > 0) {
            builder.append(intro).append(' ');
        }
        builder.append("{\n");
        
        for(C element : content) {
            builder.append(element.toString());
        }
        
        builder.append(getIndentation());
        builder.append("}\n");
        
        return builder.toString();
    }
}
