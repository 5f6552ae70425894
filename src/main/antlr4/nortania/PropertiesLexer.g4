lexer grammar PropertiesLexer;

// The token types are numbered as PropertiesLanguage reads them.
tokens { Comment, Whitespace, Key, Separator, SeparatorWhitespace, Invalid, Value, Continuation, Newline }

Comment : [#!] ~[\r\n]* ;
Whitespace : [ \t\f\r\n]+ ;
Key : ( '\\' ( '\r'? '\n' [ \t\f]* | . ) | ~[ \t\f\r\n=:\\] )+ -> mode(AFTER_KEY) ;
EmptyKeySeparator : [=:] -> type(Separator), mode(VALUE) ;

mode AFTER_KEY;
KeySeparatorWhitespace : [ \t\f]+ -> type(SeparatorWhitespace) ;
KeySeparator : [=:] -> type(Separator), mode(VALUE) ;
KeyValue : ( ~[ \t\f\\\r\n=:] | '\\' ~[\r\n] ) ( ValueChar | [ \t\f] )* -> type(Value), mode(VALUE) ;
KeyContinuation : '\\' '\r'? '\n' [ \t\f]* -> type(Continuation), mode(VALUE) ;
KeyNewline : ( '\r'? '\n' | '\r' ) -> type(Newline), mode(DEFAULT_MODE) ;

mode VALUE;
ValueWhitespace : [ \t\f]+ -> type(SeparatorWhitespace) ;
ValueText : ValueChar ( ValueChar | [ \t\f] )* -> type(Value) ;
ValueContinuation : '\\' '\r'? '\n' [ \t\f]* -> type(Continuation) ;
ValueNewline : ( '\r'? '\n' | '\r' ) -> type(Newline), mode(DEFAULT_MODE) ;

fragment ValueChar : ~[ \t\f\\\r\n] | '\\' ~[\r\n] ;
