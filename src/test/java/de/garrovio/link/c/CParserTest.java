/*
 * Checks how CParser reads a C file into nested CScope blocks and what it prints back. One test
 * feeds source full of tricky cases: braces and semicolons inside comments and literals,
 * preprocessor lines, and a declaration split across lines. It then compares the printed tree and
 * checks the line number reported for an unclosed string.
 */
package de.garrovio.link.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes one line per argument and returns the root scope for the whole file.
     */
    private CScope parse(String... lines) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        return CParser.parseFile(file.toPath());
    }

    @Test
    public void parsesStructureAndNamesErrorLine() throws Exception {
        CScope root = parse(
                "#include <stdio.h>",
                "/* a comment { ;",
                "   over two lines */",
                "int f(int a) { // trailing { ;",
                "    if(a) {",
                "        puts(\"x; { \\\" }\");",
                "    }",
                "    return a == '{';",
                "}",
                "unsigned",
                "int g;");
        // Here the include and both comments are gone, literals become placeholders, and nested
        // blocks indent by four spaces. The split unsigned int declaration is joined onto one
        // line.
        assertEquals("{\n"
                + "    int f(int a) {\n"
                + "        if(a) {\n"
                + "            puts(_STRING_LITERAL_);\n"
                + "        }\n"
                + "        return a == _CHAR_LITERAL_;\n"
                + "    }\n"
                + "    unsigned int g;\n"
                + "}\n", root.toString());

        try {
            // The unclosed quote sits on the fifth line, because counting starts at 1 and includes
            // the blank line.
            parse("#include <stdio.h>", "#include <jni.h>", "", "void f() {", "    puts(\"open);", "}");
            fail("open string literal accepted");
        } catch(CParserException e) {
            assertEquals("Parse error in line 5: Line ends without closing an open string literal", e.getMessage());
        }
    }
}
