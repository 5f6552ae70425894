/*
 * Returns a fixed snippet of example source text for a given language, built with string
 * concatenation inside one switch. Many snippets express the same small program, with a comment,
 * two variables and a printed sentence, so that comparable constructs appear across languages.
 * Languages without their own case get a short placeholder message inviting the user to type their
 * own sample. No state is kept between calls.
 */
package nortania;

public class SampleCodes {
    /**
     * A null language makes the switch throw a NullPointerException. Any enum constant without a
     * case falls through to default. Whether the result ends with a newline differs from branch to
     * branch.
     */
    public static String getSample(Language lang) {
        // Every branch, including default, overwrites this empty value, so it is never returned
        // unchanged.
        String sample = "";
        switch (lang) {
            // Numbered lines, each appended with its own newline, so the text ends with one;
            // escaped quotes produce the string literals inside the snippet.
            case Basic: {
                sample = "";
                sample += "10 rem comment" + "\n";
                sample += "20 let name=\"Lisa\"" + "\n";
                sample += "30 let age=42" + "\n";
                sample += "40 print name; \" is \"; age; \" years old.\"" + "\n";
                break;
            }
            // A lexer-only grammar with a character-class rule and a skip command; the doubled
            // backslash leaves a literal backslash-t inside the set, and the text ends on the
            // closing semicolon with no newline.
            case ANTLR: {
                sample = "";
                sample += "lexer grammar TestLexer;\n" +
                        "\n" +
                        "DecDigit: [0-9]+;\n" +
                        "Whitespace\n" +
                        "\t: [ \\t]+\n" +
                        "\t\t-> skip\n" +
                        "\t;";
                break;
            }
            // Unlike most branches, it starts from the comment line instead of an empty string;
            // the percent signs need no escaping in Java and appear as written.
            case Cmd: {
                sample = ":: comment\n";
                sample += "if \"%OS%\" == \"Windows_NT\" setlocal" + "\n";
                sample += "set DIRNAME=%~dp0" + "\n";
                sample += "if \"%DIRNAME%\" == \"\" set DIRNAME=." + "\n";
                break;
            }
            // The comment text ends with two newlines, so a blank line separates it from the
            // definitions.
            case Clojure: {
                sample = "";
                sample += "; comment\n\n";
                sample += "(def name \"Lisa\")\n";
                sample += "(def age 42)\n";
                sample += "(println name \"is\" age \"years old.\")\n";
                break;
            }
            // Built as one concatenated expression rather than repeated appends; the hash comments
            // belong to the sample, the dollar-brace references are literal, and the text ends on
            // the final parenthesis with no newline.
            case CMake: {
                sample = "" +
                        "# Set the minimum version of CMake that can be used\n" +
                        "cmake_minimum_required(VERSION 3.5)\n" +
                        "\n" +
                        "# Set the project name\n" +
                        "project (hello_headers)\n" +
                        "\n" +
                        "# Create a sources variable with a link to all cpp files to compile\n" +
                        "set(SOURCES\n" +
                        "    src/Hello.cpp\n" +
                        "    src/main.cpp\n" +
                        ")\n" +
                        "\n" +
                        "# Add an executable with the above sources\n" +
                        "add_executable(hello_headers ${SOURCES})\n" +
                        "\n" +
                        "# Set the directories that should be included in the build command for this target\n" +
                        "# when running g++ these will be included as -I/directory/path/\n" +
                        "target_include_directories(hello_headers\n" +
                        "    PRIVATE\n" +
                        "        ${PROJECT_SOURCE_DIR}/include\n" +
                        ")";
                break;
            }
            case CPP: {
                sample = "";
                sample += "#include <stdio.h>" + "\n";
                // Appending an empty string plus a newline produces the blank line after the
                // include.
                sample += "" + "\n";
                sample += "// comment" + "\n";
                sample += "int main() {" + "\n";
                sample += "\tchar* name = \"Lisa\";" + "\n";
                sample += "\tint age = 42;" + "\n";
                sample += "\tprintf(\"%s is %d years old.\", name, age);" + "\n";
                sample += "\treturn 0;" + "\n";
                // The closing brace is appended without a newline, so the sample ends on it.
                sample += "}";
                break;
            }
            // The hash-brace interpolation markers are plain characters in a Java string and need
            // no escaping.
            case Crystal: {
                sample = "";
                sample += "# comment" + "\n";
                sample += "" + "\n";
                sample += "string name = \"Lisa\"" + "\n";
                sample += "age = 42" + "\n";
                sample += "puts \"#{name} is #{age} years old.\"" + "\n";
                break;
            }
            // Starts directly with the using line rather than an empty prefix and, unlike many
            // branches, ends with a newline after the closing brace.
            case Csharp: {
                sample = "using System;\n" +
                        "\n" +
                        "public class Test\n" +
                        "{\n" +
                        "\tpublic static void Main()\n" +
                        "\t{\n" +
                        "\t\tvar name = \"Lisa\";\n" +
                        "\t\tvar age = 42;\n" +
                        "\t\tSystem.Console.WriteLine(name + \" is \" + age + \" years old.\");\n" +
                        "\t}\n" +
                        "}\n";
                break;
            }
            // A block comment spanning two lines, then rules whose selector lists are split across
            // lines; the trailing empty string adds nothing, so the text ends at the final brace.
            case CSS: {
                sample = "" +
                        "/* comment\n" +
                        " */\n" +
                        "a {\n" +
                        "  background-color: transparent;\n" +
                        "}\n" +
                        "a:active,\n" +
                        "a:hover {\n" +
                        "  outline: 0;\n" +
                        "}\n" +
                        "abbr[title] {\n" +
                        "  border-bottom: 1px dotted;\n" +
                        "}\n" +
                        "b,\n" +
                        "strong {\n" +
                        "  font-weight: bold;\n" +
                        "}" +
                        "";
                break;
            }
            // Single-quoted strings with dollar interpolation; the text ends at the closing brace
            // with no newline.
            case Dart: {
                sample = "" +
                        "// comment\n" +
                        "void main() {\n" +
                        "\tvar name = 'Lisa';\n" +
                        "\tvar age = 42;\n" +
                        "\tprint('$name is $age years old.');\n" +
                        "}" +
                        "";
                break;
            }
            // A front-matter block between dashed lines, then template tags including the
            // dash-closed form and an output tag; the text ends with a newline.
            case Erb: {
                sample = "" +
                        "---\n" +
                        "title: Title\n" +
                        "---\n" +
                        "<% @values.each do |val| -%>\n" +
                        "Some stuff with <%= val %>\n" +
                        "<% end -%>\n" +
                        "";
                break;
            }
            // The doubled backslash yields the single backslash that opens the line comment, and a
            // parenthesised stack comment follows the word name.
            case Forth: {
                sample = "" +
                        "\\ comment\n" +
                        ": inc ( n -- n )\n" +
                        "\t1 +\n" +
                        ";" +
                        "";
                break;
            }
            // One entry showing each comment flavour (translator, extracted, reference, flag,
            // previous string) followed by a plural message with two indexed translations.
            case Gettext: {
                sample = "" +
                        "#  translator-comments\n" +
                        "#. extracted-comments\n" +
                        "#: reference\n" +
                        "#, flag\n" +
                        "#| msgid previous-untranslated-string\n" +
                        "msgid \"found %d fatal error\"\n" +
                        "msgid_plural \"found %d fatal errors\"\n" +
                        "msgstr[0] \"s'ha trobat %d error fatal\"\n" +
                        "msgstr[1] \"s'han trobat %d errors fatals\"\n" +
                        "";
                break;
            }
            // The sentence is printed in four separate calls instead of one formatted call.
            case Go: {
                sample = "" +
                        "package main\n" +
                        "\n" +
                        "import \"fmt\"\n" +
                        "\n" +
                        "// comment\n" +
                        "func main() {\n" +
                        "\tvar name = \"Lisa\"\n" +
                        "\tvar age = 42\n" +
                        "\tfmt.Print(name)\n" +
                        "\tfmt.Print(\" is \")\n" +
                        "\tfmt.Print(age)\n" +
                        "\tfmt.Println(\" years old.\")\n" +
                        "}" +
                        "";
                break;
            }
            // Begins with a shebang line and mixes a line comment with block comments placed
            // inside expressions.
            case Groovy: {
                sample = "" +
                        "#!/usr/bin/env groovy\n" +
                        "\n" +
                        "println \"hello\" // line comment\n" +
                        "println 1 /* one */ + 2 /* two */\n" +
                        "";
                break;
            }
            // Includes an entity reference and an embedded script element, so markup and script
            // content appear together; no trailing newline.
            case HTML: {
                sample = "" +
                        "<!DOCTYPE HTML>\n" +
                        "<html>\n" +
                        "<body>\n" +
                        "\t<p>Title</p>\n" +
                        "\tfoo &amp; bar\n" +
                        "\t<script>\n" +
                        "\t\talert( 'Hello, world!' );\n" +
                        "\t</script>\n" +
                        "</body>\n" +
                        "</html>";
                break;
            }
            // Bracketed sections, key-value entries, an entry with semicolon-separated parameters
            // and a code section holding a function; the text ends on the final end with no
            // newline.
            case InnoSetup: {
                sample = "" +
                        "[Setup]\n" +
                        "Compression=lzma\n" +
                        "SolidCompression=yes\n" +
                        "OutputDir=.\n" +
                        "OutputBaseFilename=@FILE_NAME@\n" +
                        "\n" +
                        "[Tasks]\n" +
                        "Name: \"desktopicon\";   Description: \"Create a &desktop icon\";\n" +
                        "\n" +
                        "[Code]\n" +
                        "function IsUpgrade(): Boolean;\n" +
                        "begin\n" +
                        "\tResult := (GetUninstallString() <> '');\n" +
                        "end;";
                break;
            }
            // The doubled backslashes put backslash-brace sequences into the output, giving
            // string-template syntax with a processor prefix; the backslash-n is likewise text
            // inside the sample's string, not a line break.
            case Java: {
                sample = "" +
                        "/*\n" +
                        " * This is a comment.\n" +
                        " */\n" +
                        "public class Main {\n" +
                        "\tpublic static void main(String[] args) {\n" +
                        "\t\tString name = \"Lisa\";\n" +
                        "\t\tint age = 42;\n" +
                        "\t\tSystem.out.print(STR.\"\\{name} is \\{age} years old.\\n\");\n" +
                        "\t}\n" +
                        "}";
                break;
            }
            // Starts with a quoted directive, and the constructor parameters carry type
            // annotations.
            case JavaScript: {
                sample = "" +
                        "\"use strict\";\n" +
                        "// comment\n" +
                        "class Shape {\n" +
                        "\tconstructor (x: number, y: number) {\n" +
                        "\t\tthis.x = x;\n" +
                        "\t\tthis.y = y;\n" +
                        "\t}\n" +
                        "\tmoveRight () {\n" +
                        "\t\tthis.x = this.x + 1\n" +
                        "\t}\n" +
                        "}";
                break;
            }
            // Covers a string, a number, a boolean, an array, a nested object and a null value,
            // preceded by a line comment.
            case JSON: {
                sample = "" +
                        "// This is a comment\n" +
                        "{\n" +
                        "   \"name\": \"Lisa\",\n" +
                        "   \"age\": 42,\n" +
                        "   \"isStudent\": false,\n" +
                        "   \"courses\": [\"Math\", \"Science\"],\n" +
                        "   \"address\": {\"city\": \"New York\", \"zip\": \"10001\"},\n" +
                        "   \"tags\": null\n" +
                        "}\n" +
                        "";
                break;
            }
            // Dollar-sign string templates inside a main function; the text ends at the closing
            // brace.
            case Kotlin: {
                sample = "" +
                        "// comment\n" +
                        "\n" +
                        "fun main(args : Array<String>) {\n" +
                        "\tval name = \"Lisa\"\n" +
                        "\tval age = 42\n" +
                        "\tprintln(\"$name is $age years old.\")\n" +
                        "}" +
                        "";
                break;
            }
            // The doubled backslash keeps a backslash-n escape inside the Lua string instead of a
            // real line break.
            case Lua: {
                sample = "" +
                        "-- comment\n" +
                        "\n" +
                        "local name = 'Lisa'\n" +
                        "local age = 42\n" +
                        "print(name, ' is ', age, ' years old.\\n')\n" +
                        "";
                break;
            }
            // Uses at-sign literals and a format string; one body line holds a space after its
            // tabs, so that blank line is not empty.
            case ObjC: {
                sample = "" +
                        "#import <Foundation/Foundation.h>\n" +
                        "\n" +
                        "// comment\n" +
                        "\n" +
                        "int main(int argc, const char * argv[]) {\n" +
                        "\t@autoreleasepool {\n" +
                        "\t\tNSString *name = @\"Lisa\";\n" +
                        "\t\tint age = 42;\n" +
                        "\t\t \n" +
                        "\t\tNSLog(@\"%@ is %d years old.\", name, age);\n" +
                        "\t}\n" +
                        "\treturn 0;\n" +
                        "}\n" +
                        "";
                break;
            }
            // Exercises a heading, emphasis, inline code, a quote, checked and unchecked task
            // items, dash and star bullets, numbered sub-items and a fenced block; it ends with a
            // newline after the closing fence.
            case MarkDown: {
                sample = "" +
                        "# Main Title\n" +
                        "This is normal text, but *this one* is **emphasized**.\n" +
                        "This is `monospaced`.\n" +
                        "> Quoted text\n" +
                        "- [x] todo 1\n" +
                        "- [ ] todo 2\n" +
                        "- item 1\n" +
                        "* item 2\n" +
                        "  1. item 2.1\n" +
                        "  2. item 2.1\n" +
                        "```\n" +
                        "a multiline\n" +
                        "block of monospaced text\n" +
                        "```\n" +
                        "";
                break;
            }
            // The commands are indented by two spaces, while the comment starts in the first
            // column.
            case Mumps: {
                sample = "" +
                        "; comment\n" +
                        "\n" +
                        "  set name=\"Lisa\"\n" +
                        "  set age=42\n" +
                        "  write name\n" +
                        "  write \" is \"\n" +
                        "  write age\n" +
                        "  write \" years old.\"\n" +
                        "";
                break;
            }
            // Constant declarations followed by an echo with comma-separated arguments.
            case Nim: {
                sample = "" +
                        "# comment\n" +
                        "\n" +
                        "const name = \"Lisa\"\n" +
                        "const age = 42\n" +
                        "echo name, \" is \", age, \" years old.\"\n" +
                        "";
                break;
            }
            // An attribute set whose entries end in semicolons, including a bare interpolated
            // string entry.
            case Nix: {
                sample = "" +
                        "# comment\n" +
                        "\n" +
                        "{\n" +
                        "  name = \"Lisa\";\n" +
                        "  age = 42;\n" +
                        "  \"${name} is ${age} years old.\";\n" +
                        "}\n" +
                        "";
                break;
            }
            // A procedure declared with double colons, printing in four calls as the Go sample
            // does; no trailing newline.
            case Odin: {
                sample = "" +
                        "// comment\n" +
                        "\n" +
                        "snippet :: proc() {\n" +
                        "\tname := \"Lisa\"\n" +
                        "\tage := 42\n" +
                        "\tfmt.print(name)\n" +
                        "\tfmt.print(\" is \")\n" +
                        "\tfmt.print(age)\n" +
                        "\tfmt.println(\" years old.\")\n" +
                        "}" +
                        "";
                break;
            }
            // A brace comment, a var section and colon-equals assignments; the text ends at the
            // final end and period with no newline.
            case Pascal: {
                sample = "" +
                        "program snippet;\n" +
                        "{ comment }\n" +
                        "var\n" +
                        "\tname: string;\n" +
                        "\tage: integer;\n" +
                        "begin\n" +
                        "\tname := 'Lisa';\n" +
                        "\tage := 42;\n" +
                        "\tWrite(name);\n" +
                        "\tWrite(' is ');\n" +
                        "\tWrite(age);\n" +
                        "\tWriteLn(' years old.');\n" +
                        "end.";
                break;
            }
            // A shebang followed by a hash comment; the dollar-prefixed scalars are ordinary
            // characters in a Java string.
            case Perl: {
                sample = "" +
                        "#!/usr/bin/env perl\n" +
                        "# comment\n" +
                        "\n" +
                        "my $name = \"Lisa\";\n" +
                        "my $age = 42;\n" +
                        "print $name, \" is \", $age, \" years old.\"\n" +
                        "";
                break;
            }
            // HTML wraps an embedded php block, so both modes appear in one sample.
            case PHP: {
                sample = "" +
                        "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<body>\n" +
                        "<h1>Title</h1>\n" +
                        "<?php\n" +
                        "// comment\n" +
                        "$name = \"Lisa\";\n" +
                        "$age = 42;\n" +
                        "echo $name, \" is \", $age, \" years old.\";\n" +
                        "?>\n" +
                        "</body>\n" +
                        "</html>";
                break;
            }
            // A single-quoted assignment and a double-quoted string with variable expansion.
            case PowerShell: {
                sample = "" +
                        "# comment\n" +
                        "\n" +
                        "$name = 'Lisa'\n" +
                        "$age = 42\n" +
                        "Write-Host \"$name is $age years old.\"\n" +
                        "";
                break;
            }
            // The triple backslash yields one backslash just before the newline, so the age value
            // continues onto the next line and the sample shows a continued value.
            case Properties: {
                sample = "" +
                        "# comment\n" +
                        "name=Lisa\n" +
                        "age=42\\\n" +
                        "years\n" +
                        "";
                break;
            }
            // The number is converted with str before concatenation.
            case Python: {
                sample = "" +
                        "# comment\n" +
                        "\n" +
                        "name = 'Lisa'\n" +
                        "age = 42\n" +
                        "print(name + ' is ' + str(age) + ' years old.')\n" +
                        "";
                break;
            }
            // The number is converted with to_s before concatenation.
            case Ruby: {
                sample = "" +
                        "# comment\n" +
                        "\n" +
                        "name = \"Lisa\"\n" +
                        "age = 42\n" +
                        "puts name + \" is \" + age.to_s + \" years old.\"\n" +
                        "";
                break;
            }
            // A crate-level attribute and an unused variable appear, and printing is split between
            // the print and println macros.
            case Rust: {
                sample = "" +
                        "// line comment\n" +
                        "\n" +
                        "#![allow(unused_variables)]\n" +
                        "fn main() {\n" +
                        "\tlet unused = true;\n" +
                        "\tlet name = \"Lisa\";\n" +
                        "\tlet age = 42;\n" +
                        "\tprint!(\"{} is {}\", name, age);\n" +
                        "\tprintln!(\" years old.\");\n" +
                        "}" +
                        "";
                break;
            }
            // An object wrapping a main method that joins the values with plus; the text ends at
            // the closing brace.
            case Scala: {
                sample = "" +
                        "// comment\n" +
                        "object Main {\n" +
                        "\tdef main(args: Array[String]) {\n" +
                        "\t\tvar name = \"Lisa\"\n" +
                        "\t\tvar age = 42\n" +
                        "\t\tprintln(name + \" is \" + age + \" years old.\")\n" +
                        "\t}\n" +
                        "}" +
                        "";
                break;
            }
            // Covers a case statement with patterns, backtick command substitution and a
            // here-document; the text ends on its terminator with no newline.
            case ShellScript: {
                sample = "" +
                        "#!/bin/bash\n" +
                        "# comment\n" +
                        "\n" +
                        "case \"$BASH\" in\n" +
                        "    */bash) :\n" +
                        "        ;;\n" +
                        "    *)\n" +
                        "        exec /bin/bash \"$0\" \"$@\"\n" +
                        "        ;;\n" +
                        "esac\n" +
                        "\n" +
                        "PRG=$0\n" +
                        "BINDIR=`dirname \"$PRG\"`\n" +
                        "\n" +
                        "cat << EOF\n" +
                        "multiline\n" +
                        "text\n" +
                        "EOF";
                break;
            }
            // Block comments sit inside statements, and the last insert lists several value tuples
            // with no closing semicolon.
            case SQL: {
                sample = "" +
                        "-- comment\n" +
                        "\n" +
                        "select * from t /* where col = somefunc(col2) order by sortcol */;\n" +
                        "insert into mytable /*(col2, col3, col1) */ values (load_file('sompath'), 'str1', 2);\n" +
                        "insert into tbl values ('a', 1, 'b'), ('c', 2, 'd'), ('e', 3, 'f')\n" +
                        "";
                break;
            }
            // Ends right after the print call, with no trailing newline.
            case Swift: {
                sample = "" +
                        "// comment\n" +
                        "\n" +
                        "let name = \"Lisa\"\n" +
                        "let age = 42\n" +
                        "print(name, \" is \", age, \" years old.\")";
                break;
            }
            // A shebang line, set commands and a puts with dollar substitution inside quotes.
            case TCL: {
                sample = "" +
                        "#!/usr/bin/tclsh\n" +
                        "\n" +
                        "set name \"Lisa\"\n" +
                        "set age 42\n" +
                        "puts \"$name is $age years old.\"\n" +
                        "";
                break;
            }
            // A table header, strings, an array and a number; the Java escapes leave
            // backslash-escaped quotes in a basic string and a single-quoted literal string whose
            // backslashes stay as written.
            case TOML: {
                sample = "" +
                        "[package]\n" +
                        "name = \"toml\"\n" +
                        "version = \"0.4.2\"\n" +
                        "authors = [\"Foo Bar <foo@company.com>\"]\n" +
                        "number = 42\n" +
                        "str = \"You can \\\"quote\\\" me.\"\n" +
                        "regex = '<\\i\\c*\\s*>'\n" +
                        "";
                break;
            }
            // A complete program with a helper function and loops; the doubled backslash keeps a
            // backslash-n escape inside the C-style string literal.
            case V: {
                sample = "" +
                        "module main\n" +
                        "\n" +
                        "fn is_prime(x int) bool {\n" +
                        "\tfor i := 2; i <= x / 2; i++ {\n" +
                        "\t\tif x % i == 0 {\n" +
                        "\t\t\treturn false\n" +
                        "\t\t}\n" +
                        "\t}\n" +
                        "\treturn true\n" +
                        "}\n" +
                        "\n" +
                        "fn main() {\n" +
                        "\tfor i := 2; i < 100; i++ {\n" +
                        "\t\tif is_prime(i) {\n" +
                        "\t\t\tC.printf(c'%i\\n', i)\n" +
                        "\t\t}\n" +
                        "\t}\n" +
                        "\treturn\n" +
                        "}";
                break;
            }
            // A module instantiation with a parameter, an always block with a delay and initial
            // blocks calling dollar-prefixed system tasks; the text ends with a newline.
            case Verilog: {
                sample = "" +
                        "module test();\n" +
                        "  reg clk = 0;\n" +
                        "  reg uart_rx = 1;\n" +
                        "  wire uart_tx;\n" +
                        "  wire [5:0] led;\n" +
                        "  reg btn = 1;\n" +
                        "\n" +
                        "  uart #(8'd8) u(\n" +
                        "    clk,\n" +
                        "    uart_rx,\n" +
                        "    uart_tx,\n" +
                        "    led,\n" +
                        "    btn\n" +
                        "  );\n" +
                        "\n" +
                        "  always\n" +
                        "    #1  clk = ~clk;\n" +
                        "\n" +
                        "  initial begin\n" +
                        "    $display(\"Starting UART RX\");\n" +
                        "    $monitor(\"LED Value %b\", led);\n" +
                        "    #10 uart_rx=0;\n" +
                        "    #16 uart_rx=1;\n" +
                        "    #16 uart_rx=0;\n" +
                        "    #16 uart_rx=0;\n" +
                        "    #16 uart_rx=0;\n" +
                        "    #16 uart_rx=0;\n" +
                        "    #16 uart_rx=1;\n" +
                        "    #16 uart_rx=1;\n" +
                        "    #16 uart_rx=0;\n" +
                        "    #16 uart_rx=1;\n" +
                        "    #1000 $finish;\n" +
                        "  end\n" +
                        "\n" +
                        "  initial begin\n" +
                        "    $dumpfile(\"uart.vcd\");\n" +
                        "    $dumpvars(0,test);\n" +
                        "  end\n" +
                        "endmodule\n" +
                        "";
                break;
            }
            // Library and use clauses, an entity with ports and an architecture with a signal and
            // concurrent assignments.
            case VHDL: {
                sample = "" +
                        "library ieee;\n" +
                        "use ieee.std_logic_1164.all;\n" +
                        "\n" +
                        "entity example_and is\n" +
                        "  port (\n" +
                        "    input_1    : in  std_logic;\n" +
                        "    input_2    : in  std_logic;\n" +
                        "    and_result : out std_logic\n" +
                        "    );\n" +
                        "end example_and;\n" +
                        "\n" +
                        "architecture rtl of example_and is\n" +
                        "  signal and_gate : std_logic;\n" +
                        "begin\n" +
                        "  and_gate   <= input_1 and input_2;\n" +
                        "  and_result <= and_gate;\n" +
                        "end rtl;\n" +
                        "";
                break;
            }
            // Mixes a declaration, a doctype, double- and single-quoted attributes, spaces around
            // an equals sign, an attribute value spanning lines, a comment and an entity
            // reference.
            case XML: {
                sample = "" +
                        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                        "<!DOCTYPE plist SYSTEM \"file://localhost/System/Library>/DTDs/PropertyList.dtd\">\n" +
                        "<plist version=\"0.9\" second = \"foo\" third='single quoted'>\n" +
                        "\t<tag para1=\"single-line-value\" para2=\"\n" +
                        "\tmultiline value\n" +
                        "\t\"/>\n" +
                        "\t<!-- comment -->\n" +
                        "\t<key>Foo &amp; bar</key>\n" +
                        "</plist>";
                break;
            }
            // Assembler directives, constant definitions including an expression, a label and
            // indented instructions.
            case X86: {
                sample = "" +
                        "; comment\n" +
                        "\n" +
                        "format pe64 console\n" +
                        "include 'win64ax.inc'\n" +
                        "\n" +
                        "STD_OUTPUT_HANDLE = -11\n" +
                        "STACK_SIZE = 1024 * 8\n" +
                        "\n" +
                        ".code\n" +
                        "start:\n" +
                        "        mov r15, rsp\n" +
                        "        sub rsp, STACK_SIZE\n" +
                        "        sub rsp, 8\n" +
                        "        call mymain\n" +
                        "        add rsp, 8\n" +
                        "        invoke ExitProcess, 0\n" +
                        "";
                break;
            }
            // Nested mappings, flow-style empty and inline mappings and a sequence item holding a
            // mapping; no trailing newline.
            case YAML: {
                sample = "" +
                        "# comment\n" +
                        "actions:\n" +
                        "  cleanup: {}\n" +
                        "  commit: {preferStaged: false}\n" +
                        "  compare:\n" +
                        "    fileComparators:\n" +
                        "    - filePattern: '*'\n" +
                        "      compareType: 0\n" +
                        "      externalFileCompare: {}";
                break;
            }
            // The doubled backslash keeps a backslash-n escape in the Zig string, and the print
            // arguments are passed as an anonymous tuple.
            case Zig: {
                sample = "" +
                        "const std = @import(\"std\");\n" +
                        "\n" +
                        "pub fn main() void {\n" +
                        "    const name: []const u8 = \"Lisa\";\n" +
                        "    const age: i32 = 42;\n" +
                        "    _ = std.debug.print(\"{} is {} years old.\\n\", .{ name, age });\n" +
                        "}\n" +
                        "";
                break;
            }
            // Reached for any language without its own case; the placeholder ends with a newline,
            // and as the last branch it needs no break.
            default: {
                sample = "not available yet\nfeel free to type your sample code\n";
            }
        }
        // Never null, because every branch assigns a string expression.
        return sample;
    }
}
