lexer grammar GettextLexer;

// The token types are numbered as GettextLanguage reads them.
tokens { Comment, Annotation, Keyword, StringStart, Whitespace, Invalid, StringEnd, StringText, Escape, StringInvalid }

Comment : '#' ( [ \t~] ~[\r\n]* )? ;
Annotation : '#' [.:,|] ~[\r\n]* ;
Keyword : 'msgctxt' | 'msgid' | 'msgid_plural' | 'msgstr' ( '[' [0-9]+ ']' )? ;
StringStart : '"' -> pushMode(STRING_MODE) ;
Whitespace : [ \t\f\r\n]+ ;
Invalid : . ;

mode STRING_MODE;
StringEnd : '"' -> popMode ;
StringText : ~["\\\r\n]+ ;
Escape : '\\' ( [abfnrtv"\\?'] | [0-7] [0-7]? [0-7]? | 'x' [0-9a-fA-F]+ ) ;
StringInvalid : '\\' ~[abfnrtv"\\?'0-7x] ? ;
StringNewline : ( '\r'? '\n' | '\r' ) -> type(Whitespace), popMode ;
