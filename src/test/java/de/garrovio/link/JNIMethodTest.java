/*
 * Checks that JNIMethod recognizes native JNI functions in parsed C code. Each test writes C lines
 * to a temporary file and parses them with CParser. It then checks two things: a header-style
 * declaration and a source-style implementation of the same function give equal results, and C
 * code that is not JNI gives null.
 */
package de.garrovio.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.garrovio.link.c.C;
import de.garrovio.link.c.CExpression;
import de.garrovio.link.c.CParser;
import de.garrovio.link.c.CScope;

public class JNIMethodTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes one line per argument and returns the top-level elements of the parsed file, so each
     * input statement or function body becomes one array entry.
     */
    private C[] parse(String... lines) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return CParser.parseFile(file.toPath()).getContent();
    }

    @Test
    public void declarationMatchesItsImplementation() throws Exception {
        // The declaration lists only parameter types and wraps before the parameter list, as a
        // header would.
        C[] header = parse("JNIEXPORT jlong JNICALL Java_pkg_A_size",
                "  (JNIEnv *, jobject, jstring, jintArray);");
        // The implementation names its parameters and breaks a parameter's type and name across
        // two lines.
        C[] source = parse("JNIEXPORT jlong JNICALL Java_pkg_A_size(JNIEnv* env, jobject",
                "        self, jstring name, jintArray values) { return 0; }");

        JNIMethod declared = JNIMethod.parseDeclaration((CExpression) header[0]);
        assertNotNull(declared);
        // Equality must hold despite parameter names, pointer spacing and line breaks differing
        // between the two forms.
        assertEquals(declared, JNIMethod.parseImplementationHeader((CScope) source[0]));
    }

    @Test
    public void nonJniCodeGivesNull() throws Exception {
        // Rejected declarations: a plain variable, an ordinary prototype, and a JNIEXPORT
        // prototype that lacks JNICALL.
        for(C element : parse("int count;", "void f(int a);",
                "JNIEXPORT jint Java_pkg_A_f(JNIEnv *, jclass);")) {
            assertNull(element.toString(), JNIMethod.parseDeclaration((CExpression) element));
        }
        // Rejected bodies: a plain static function, one with no return type, and one whose first
        // parameter is not JNIEnv.
        for(C element : parse("static int helper(int a) { return a; }",
                "JNIEXPORT JNICALL Java_pkg_A_g(JNIEnv *env, jclass cls) {}",
                "JNIEXPORT jint JNICALL Java_pkg_A_h(jclass cls, jint a) {}")) {
            assertNull(element.toString(), JNIMethod.parseImplementationHeader((CScope) element));
        }
    }
}
