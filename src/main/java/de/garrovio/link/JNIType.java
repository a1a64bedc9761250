package de.garrovio.link;

import java.util.HashMap;
import java.util.Map;

/**
 * Identifies the technical types used in JNI methods.
 */
enum JNIType {
    VOID("void"),
    
    BOOLEAN("jboolean"),
    BYTE("jbyte"),
    CHAR("jchar"),
    SHORT("jshort"),
    INT("jint"),
    LONG("jlong"),
    FLOAT("jfloat"),
    DOUBLE("jdouble"),
    SIZE("jsize"),
    
    OBJECT("jobject"),
    CLASS("jclass"),
    THROWABLE("jthrowable"),
    STRING("jstring"),
    
    ARRAY("jarray"),
    BOOLEAN_ARRAY("jbooleanArray"),
    BYTE_ARRAY("jbyteArray"),
    CHAR_ARRAY("jcharArray"),
    SHORT_ARRAY("jshortArray"),
    INT_ARRAY("jintArray"),
    LONG_ARRAY("jlongArray"),
    FLOAT_ARRAY("jfloatArray"),
    DOUBLE_ARRAY("jdoubleArray"),
    OBJECT_ARRAY("jobjectArray");
    
    /**
     * Keyed by the C type name, not the constant name: "jint" maps to INT, "INT" maps to nothing.
     */
    private static final Map<String, JNIType> map;
    
    static {
        //initialize map
        map = new HashMap<>();
        
        for(JNIType jt : values()) {
            // Names must be unique. A repeated name would replace the earlier constant in the map.
            map.put(jt.name, jt);
        }
    }
    
    /**
     * Returns the type identified by the given name.
     * @param name The name of the type.
     * @return The identified type or {@code null} if the name does not correspond to a known type.
     */
    static JNIType getByName(String name) {
        return map.get(name);
    }
    
    private final String name;
    
    private JNIType(String name) {
        this.name = name;
    }
    
    @Override
    public String toString() {
        return name;
    }
}
