package de.garrovio.link.c;

public abstract class C {
    final CScope parent;
    /**
     * Nesting depth: 0 for the root, one more per enclosing scope. Each level indents by four
     * spaces.
     */
    final int level;
    
    C(CScope parent) {
        this.parent = parent;
        if(parent != null) {
            level = parent.level + 1;
        } else {
            level = 0;
        }
    }
    
    /**
     * Returns the parent scope of the element.
     * @return The parent scope of the element or {@code null} if it is a root-level element.
     */
    public CScope getParent() {
        return parent;
    }
    
    protected final String getIndentation() {
        if(level > 0) {
            StringBuilder builder = new StringBuilder(4 * level);
            for(int i=0; i<level; i++) builder.append("    ");
            return builder.toString();
        } else {
            return "";
        }
    }
}
