package de.garrovio.link.c;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;

public final class CParser {
    public static CScope parseFile(Path file) throws CParserException, IOException {
        StringBuilder text = new StringBuilder(4096);
        
        //read file while heuristically stripping string and character literals and comments
        try(BufferedReader reader = new BufferedReader(new FileReader(file.toFile()))) {
            boolean commentMulti = false;
            boolean stringLiteral = false;
            // Counts every line read, skipped '#' lines included, so errors name the file's line.
            int lineNo = 1;
            
            for(String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Trimmed lines are appended with a space after each, so "JNICALL" and "Java_A_b"
                // on adjacent lines stay two words.
                char[] chars = line.trim().toCharArray();
                // Lines starting with '#' are dropped whole, unless a multi-line comment is open.
                if(chars.length <= 0 || chars[0] != '#' || commentMulti) {
                    int i = 0;
                    while(i < chars.length) {
                        if(!commentMulti && !stringLiteral && i + 1 < chars.length && chars[i] == '/' && chars[i + 1] == '*') {
                            //multi-line comment begin
                            commentMulti = true;
                            i += 2;
                        } else if(commentMulti && i + 1 < chars.length && chars[i] == '*' && chars[i + 1] == '/') {
                            //multi-line comment end
                            commentMulti = false;
                            i += 2;
                        } else if(commentMulti) {
                            //inside multi-line comment, ignore
                            ++i;
                        } else if(!stringLiteral && chars[i] == '\'') {
                            //a character literal such as '{' or '"' becomes one placeholder token
                            ++i;
                            while(i < chars.length && chars[i] != '\'') {
                                i += chars[i] == '\\' ? 2 : 1;
                            }
                            text.append("_CHAR_LITERAL_");
                            ++i;
                        } else if(chars[i] == '"' && (stringLiteral || i == 0 || chars[i - 1] != '\\')) {
                            //enter or leave a string literal
                            stringLiteral = !stringLiteral;
                            if(!stringLiteral) {
                                // Each literal becomes one placeholder token, so the surrounding
                                // expression stays non-empty.
                                text.append("_STRING_LITERAL_");
                            }
                            ++i;
                        } else if(stringLiteral) {
                            //skip character, and the one that a backslash escapes
                            i += chars[i] == '\\' ? 2 : 1;
                        } else if(i + 1 < chars.length && chars[i] == '/' && chars[i + 1] == '/') {
                            //single-line comment; simply end the line here
                            break;
                        } else {
                            //regular character
                            text.append(chars[i]);
                            ++i;
                        }
                    }
                    
                    //make sure that there are no open strings when the line ends
                    if(stringLiteral) {
                        // String literals may not span lines.
                        throw new CParserException(lineNo, "Line ends without closing an open string literal");
                    }
                    text.append(' ');
                }
                ++lineNo;
            }
        }
        
        //construct root scope and identify elements recursively
        CScope root = new CScope(null, "");
        // The root scope has an empty intro and level 0.
        root.parse(text.toString().toCharArray(), 0);
        return root;
    }
    
    private CParser() {}
}
