// Source of the serialized ATN in src/main/java/nortania/JsonLexer.java; excluded from generation in pom.xml.
lexer grammar JsonLexer;

String : '"' ( Escaped | SafeCodePoint )* '"' ;
fragment Escaped : '\\' ( ["\\/bfnrt] | Unicode ) ;
fragment Unicode : 'u' HexDigit HexDigit HexDigit HexDigit ;
fragment HexDigit : [0-9a-fA-F] ;
fragment SafeCodePoint : ~["\\\u0000-\u001F] ;
fragment IdentifierNonDigit : [a-zA-Z_$] ;
Literal : 'true' | 'false' | 'null' | Number ;
fragment Number : '-'? ( '0' | [1-9] Digit* ) ( '.' Digit+ )? ( [eE] [+-]? Digit+ )? ;
fragment Digit : [0-9] ;
Punctuation : [{}[\],:] ;
Identifier : IdentifierNonDigit ( IdentifierNonDigit | Digit )* ;
Whitespace : [ \t\r\n]+ ;
LineComment : '//' ~[\r\n]* ;
BlockComment : '/*' .*? '*/' ;
