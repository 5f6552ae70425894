/** XML lexer for syntax highlighting; token types are mapped in XmlLanguage. */
lexer grammar XmlLexer;

tokens {
  DECLARATION, COMMENT, OPEN, TEXT, SEA_WS, ENTITY_REF, TEXT_ERROR,
  TAG_NAME, TAG_WS, TAG_SLASH, TAG_ERROR,
  ATTR_NAME, EQUALS, ATTR_WS, CLOSE, ATTR_VALUE, ATTR_ERROR,
  PI_VALUE, PI_WS, PI_ERROR, CDATA_DELIMITER, CDATA_TEXT
}

DECLARATION : '<!' [a-zA-Z]+ ( '"' ~["]* '"' | '\'' ~[']* '\'' | '[' ( '"' ~["]* '"' | '\'' ~[']* '\'' | ~[\]"'] )* ']' | ~[>"'[] )* '>'? ;

COMMENT : '<!--' .*? ( '-->' | EOF ) ;

CDATA_START : '<![CDATA[' -> type(CDATA_DELIMITER), pushMode(CDATA) ;

PI_OPEN : '<?' -> type(OPEN), pushMode(PI_START) ;

OPEN : '<' '/'? -> pushMode(TAG_START) ;

ENTITY_REF : '&' ( NAME | '#' [0-9]+ | '#x' [0-9a-fA-F]+ ) ';' ;

SEA_WS : [ \t\r\n]+ ;

TEXT : ~[<& \t\r\n]+ ;

TEXT_ERROR : [<&] ;

fragment NAME : NAME_START NAME_CHAR* ;
fragment NAME_START : [a-zA-Z_:] | '\u00C0'..'\u00D6' | '\u00D8'..'\u00F6' | '\u00F8'..'\u02FF' | '\u0370'..'\u037D' | '\u037F'..'\u1FFF' | '\u200C'..'\u200D' | '\u2070'..'\u218F' | '\u2C00'..'\u2FEF' | '\u3001'..'\uD7FF' | '\uF900'..'\uFDCF' | '\uFDF0'..'\uFFFD' ;
fragment NAME_CHAR : NAME_START | [-.0-9] | '\u00B7' | '\u0300'..'\u036F' | '\u203F'..'\u2040' ;

mode TAG_START;

TAG_NAME : NAME -> mode(TAG) ;
TAG_WS : [ \t\r\n]+ ;
TAG_CLOSE : '/'? '>' -> type(CLOSE), popMode ;
TAG_ERROR : . ;

mode TAG;

ATTR_NAME : NAME ;
EQUALS : '=' ;
ATTR_WS : [ \t\r\n]+ ;
CLOSE : '/'? '>' -> popMode ;
ATTR_VALUE : '"' ~[<"]* '"' | '\'' ~[<']* '\'' ;
ATTR_ERROR : . ;

mode PI_START;

PI_TARGET : NAME -> type(TAG_NAME), mode(PI) ;
PI_START_CLOSE : '?>' -> type(CLOSE), popMode ;
PI_START_ERROR : . -> type(PI_ERROR) ;

mode PI;

PI_CLOSE : '?>' -> type(CLOSE), popMode ;
PI_ATTR_NAME : NAME -> type(ATTR_NAME) ;
PI_EQUALS : '=' -> type(EQUALS) ;
PI_VALUE : '"' ~["]* '"' | '\'' ~[']* '\'' ;
PI_WS : [ \t\r\n]+ ;
PI_TEXT : ~[ \t\r\n?"'=a-zA-Z_:<>]+ -> type(TEXT) ;
PI_ERROR : . ;

mode CDATA;

CDATA_END : ']]>' -> type(CDATA_DELIMITER), popMode ;
CDATA_TEXT : ~[\]]+ | ']' ;
