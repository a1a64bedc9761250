/*
 * Parses JNI function signatures out of C text from the c package into a value holding a name, a
 * return type and parameter types. Headers yield declarations from plain expressions, and source
 * files yield definitions from the text before a scope's '{'. Both parsers cut the text at the
 * first '(' and the first ')'. They then check for the JNIEXPORT/JNICALL markers and drop the
 * leading JNIEnv pointer, so paramTypes starts at the second C parameter. equals and hashCode
 * cover all three fields, so a declaration and an implementation with the same signature meet in
 * one hash set.
 */
package de.garrovio.link;

import de.garrovio.link.c.CExpression;
import de.garrovio.link.c.CScope;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Represents the signature of a JNI method.
 */
class JNIMethod implements Serializable {
    private static final long serialVersionUID = 4569610085478115875L;
    
    /**
     * Extracts a JNI method declaration from a given C expression, if the expression represents one.
     * @param expr A C expression.
     * @return A JNI method descriptor or {@code null}.
     */
    public static JNIMethod parseDeclaration(CExpression expr) {
        String declaration = expr.getExpression();
        
        int openParen = declaration.indexOf('(');
        int closeParen = declaration.indexOf(')');
        // Both parentheses must be present and in order; any other text yields null.
        if(openParen >= 0 && closeParen >= 0 && openParen < closeParen) {
            // The strict header form splits on single spaces and must give exactly four tokens,
            // e.g. "JNIEXPORT jint JNICALL Java_Foo_bar" gives [JNIEXPORT, jint, JNICALL,
            // Java_Foo_bar]. Parameters split on ", " into bare types, e.g. "JNIEnv *, jobject,
            // jint".
            String[] prefix = declaration.substring(0, openParen).split(" ");
            String[] params = declaration.substring(openParen + 1, closeParen).split(", ");
            
            // Two parameters at minimum: the JNIEnv pointer plus at least one more.
            if(prefix.length == 4 && params.length >= 2 &&
               prefix[0].equals("JNIEXPORT") &&
               prefix[2].equals("JNICALL") &&
               params[0].equals("JNIEnv *")) {
                
                String name = prefix[3];
                                
                // An unknown return type name throws NullPointerException here instead of
                // returning null.
                JNIType type = Objects.requireNonNull(JNIType.getByName(prefix[1]));
                                                
                // Index 0 (JNIEnv) is skipped, so the example above gives paramTypes [OBJECT,
                // INT].
                JNIType[] paramTypes = new JNIType[params.length - 1];
                for(int i=1; i<params.length; i++) {
                    paramTypes[i-1] = Objects.requireNonNull(JNIType.getByName(params[i]));
                }
                            
                return new JNIMethod(name, type, paramTypes);
            }
        }
        return null;
    }
    
    public static JNIMethod parseImplementationHeader(CScope scope) {
        String declaration = scope.getIntro();
        
        int openParen = declaration.indexOf('(');
        int closeParen = declaration.indexOf(')');
        if(openParen >= 0 && closeParen >= 0 && openParen < closeParen) {
            List<String> prefix = Arrays.asList(declaration.substring(0, openParen).split(" "));
            // Splits on a bare comma, so entries keep surrounding spaces and parameter names and
            // are trimmed below.
            String[] params = declaration.substring(openParen + 1, closeParen).split(",");
            
            if(prefix.contains("JNIEXPORT") &&
               prefix.contains("JNICALL") &&
               params.length >= 2 &&
               params[0].matches("\\s*?JNIEnv\\s*?\\*.+")) {
                
                // The last token before '(' is the name; a space before '(' does no harm because
                // split drops trailing empty strings.
                String name = prefix.get(prefix.size() - 1);
                                
                JNIType type = null;
                // The return type is the first prefix token that is a known JNI type name; if none
                // matches, the method returns null.
                for(String next : prefix) {
                    type = JNIType.getByName(next);
                    if(type != null) {
                        break;
                    }
                }
                if(type == null) {
                    return null;
                }
                                                
                JNIType[] paramTypes = new JNIType[params.length - 1];
                for(int i=1; i<params.length; i++) {
                    // Each parameter's type is the first word of the trimmed entry, e.g. " jint
                    // value" gives "jint"; an unknown word throws NullPointerException.
                    paramTypes[i-1] = Objects.requireNonNull(JNIType.getByName(params[i].trim().split(" ")[0]));
                }
                            
                return new JNIMethod(name, type, paramTypes);
            }
        }
        return null;
    }
    
    private final String name;
    private final JNIType returnType;
    private final JNIType[] paramTypes;
    
    private JNIMethod(String name, JNIType returnType, JNIType[] paramTypes) {
        this.name = name;
        this.returnType = returnType;
        this.paramTypes = paramTypes;
    }
    
    public String getName() {
        return name;
    }
    
    public JNIType[] getParamTypes() {
        return paramTypes;
    }
    
    public JNIType getReturnType() {
        return returnType;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null) return false;
        if(getClass() != obj.getClass()) return false;
        
        JNIMethod other = (JNIMethod) obj;
        if(!name.equals(other.name)) return false;
        // Enum constants are compared by identity.
        if(returnType != other.returnType) return false;
        if(!Arrays.equals(paramTypes, other.paramTypes)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        result = prime * result + name.hashCode();
        result = prime * result + returnType.hashCode();
        // Arrays.hashCode is content-based, so it stays consistent with the Arrays.equals check in
        // equals.
        result = prime * result + Arrays.hashCode(paramTypes);
        return result;
    }
    
    @Override
    public String toString() {
        // The output looks like "jint Java_Foo_bar ( jobject, jint ) ", including the trailing
        // space.
        StringBuilder builder = new StringBuilder(64);
        
        builder.append(returnType.toString()).append(' ').append(name);
        builder.append(" ( ");
        for(int i=0; i<paramTypes.length; i++) {
            if(i > 0) builder.append(", ");
            builder.append(paramTypes[i].toString());
        }
        builder.append(" ) ");

        return builder.toString();
    }
}
