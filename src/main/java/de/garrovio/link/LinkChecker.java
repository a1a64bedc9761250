/*
 * Command-line tool that compares JNI declarations in header files with implementations in source
 * files. The first walk parses every .h file under the header root and records each declaration in
 * both declared and unsatisfiedLinks. The second walk parses the source files whose names match
 * the pattern, and each matching implementation removes its signature from unsatisfiedLinks. An
 * implementation without a match goes to undeclaredImpl. Headers must be walked first, because the
 * source pass works by removing from the full set; both lists are then printed.
 */
package de.garrovio.link;

import de.garrovio.link.c.C;
import de.garrovio.link.c.CExpression;
import de.garrovio.link.c.CParser;
import de.garrovio.link.c.CParserException;
import de.garrovio.link.c.CScope;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Detects unsatisfied links.
 */
public final class LinkChecker {
    /**
     * These static sets are shared by both anonymous visitors; unsatisfiedLinks starts equal to
     * declared and only shrinks.
     */
    private static final Set<JNIMethod> declared = new HashSet<>();
    private static final Set<JNIMethod> unsatisfiedLinks = new HashSet<>();
    /**
     * This also receives a second implementation of an already matched signature, since remove
     * returns false the second time.
     */
    private static final Set<JNIMethod> undeclaredImpl = new HashSet<>();
    
    public static void main(String[] args) {
        // With fewer than three arguments the tool prints usage and exits with status 1; extra
        // arguments are ignored.
        if(args.length < 3) {
            System.out.println("Usage: LinkChecker <headerRoot> <srcRoot> <srcPattern>");
            System.out.println("  <headerRoot> - The root directory of JNI header files.");
            System.out.println("  <srcRoot>    - The root directory of source files.");
            System.out.println("  <srcPattern> - The file name pattern for source files.");
            System.out.println("                 (allows * as a wildcard, e.g. *.c)");
            System.exit(1);
        }
        
        final Path headerRoot = Paths.get(args[0]);
        final Path srcRoot = Paths.get(args[1]);
        // '.' is taken literally and '*' is translated. The rest of the pattern is a regular
        // expression matched against the whole file name, so "*.c" becomes ".+?\\.c".
        final String srcPattern = args[2].replace(".", "\\.").replace("*", ".+?");
        
        try {
            //load declared methods from header files
            Files.walkFileTree(headerRoot, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    // Only names ending in ".h" are parsed; other files are skipped.
                    if(file.getFileName().toString().endsWith(".h")) {
                        try {
                            CScope cf = CParser.parseFile(file);
                            // The first top-level element must be a scope, and each of its
                            // elements a JNI declaration expression. Otherwise a
                            // ClassCastException, NullPointerException or index error escapes
                            // walkFileTree and ends the run in the catch below.
                            CScope contentScope = (CScope) cf.getContent()[0];
                            for(C element : contentScope.getContent()) {
                                JNIMethod dm = Objects.requireNonNull(JNIMethod.parseDeclaration((CExpression) element));
                                declared.add(dm);
                                // Repeated declarations collapse, since both sets compare by
                                // signature.
                                unsatisfiedLinks.add(dm);
                            }
                        } catch(CParserException pex) {
                            System.err.print("Error parsing \"" + file.toString() + "\": ");
                            pex.printStackTrace();
                        }
                    }                    
                    return FileVisitResult.CONTINUE;
                }
            });
            
            //load implementations from source files and remove the declared implementations
            Files.walkFileTree(srcRoot, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    // The pattern must match the whole file name, not a part of it.
                    if(file.getFileName().toString().matches(srcPattern)) {
                        try {
                            CScope cf = CParser.parseFile(file);
                            // Only top-level scopes are checked; definitions nested inside another
                            // scope are not seen.
                            for(C element : cf.getContent()) {
                                if(element instanceof CScope) {
                                    JNIMethod dm = JNIMethod.parseImplementationHeader((CScope) element);
                                    if(dm != null && !unsatisfiedLinks.remove(dm)) {
                                        undeclaredImpl.add(dm);
                                    }
                                }
                            }
                        } catch(CParserException pex) {
                            System.err.print("Error parsing \"" + file.toString() + "\": ");
                            pex.printStackTrace();
                        }
                    }                    
                    return FileVisitResult.CONTINUE;
                }
            });
            
        } catch(Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
        
        // HashSet order is unspecified, so listed methods may appear in any order.
        if(unsatisfiedLinks.size() > 0) {
            System.out.println("Unsatisfied links (" + unsatisfiedLinks.size() + " of " + declared.size() + "):");
            for(JNIMethod m : unsatisfiedLinks) {
                System.out.println("- " + m.toString());
            }
            System.out.println();
        } else {
            System.out.println("No unsatisfied links detected in " + declared.size() + " methods.");
        }
        
        if(undeclaredImpl.size() > 0) {
            System.out.println("\nUndeclared implementations (" + undeclaredImpl.size() + "):");
            for(JNIMethod m : undeclaredImpl) {
                System.out.println("- " + m.toString());
            }
        } else {
            System.out.println("No undeclared implementations detected!");
        }
                
        // Exits with 0 whether or not problems were found; results are reported only in the
        // printed output.
        System.exit(0);
    }
    
    private LinkChecker() {}
}
