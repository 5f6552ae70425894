lexer grammar GroovyLexer;

// The token types are numbered as GroovyLanguage reads them.
tokens {
  String, GString, Literal, Invalid, Annotation, Type, Keyword, UnterminatedString, Identifier, Whitespace, LineComment,
  BlockComment, Shebang, Separator, Interpolation, Newline, Operator
}

Shebang : {getCharIndex() == 0}? '#!' ~[\r\n]* ;
String : '\'\'\'' .*? '\'\'\'' | '\'' ( '\\' . | ~['\\\r\n] )* '\'' ;
UnterminatedString : '\'' ( '\\' . | ~['\\\r\n] )* ;
TripleGStringStart : '"""' -> type(GString), pushMode(TRIPLE_GSTRING) ;
GStringStart : '"' -> type(GString), pushMode(GSTRING) ;
Literal
  : ( [0-9] [0-9_]* ( '.' [0-9] [0-9_]* )? | '.' [0-9]+ ) ( [eE] [+-]? [0-9]+ )? [gGlLiIdDfF]?
  | '0' [xX] [0-9a-fA-F_]+ [lLgGiI]? | '0' [bB] [01_]+ [lLgGiI]?
  | 'true' | 'false' | 'null'
  ;
Annotation : '@' [\p{L}_] [\p{L}\p{N}_.]* ;
Type
  : 'boolean' | 'byte' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double' | 'void' | 'def' | 'var' | 'String'
  | 'Object' | 'Integer' | 'Long' | 'Double' | 'Boolean' | 'List' | 'Map' | 'Set' | 'Closure' | 'BigDecimal' | 'BigInteger'
  ;
Keyword
  : 'abstract' | 'as' | 'assert' | 'break' | 'case' | 'catch' | 'class' | 'const' | 'continue' | 'default' | 'do' | 'else'
  | 'enum' | 'extends' | 'final' | 'finally' | 'for' | 'goto' | 'if' | 'implements' | 'import' | 'in' | 'instanceof'
  | 'interface' | 'native' | 'new' | 'package' | 'private' | 'protected' | 'public' | 'return' | 'static' | 'strictfp'
  | 'super' | 'switch' | 'synchronized' | 'this' | 'threadsafe' | 'throw' | 'throws' | 'trait' | 'transient' | 'try'
  | 'while' | 'volatile' | 'yield' | 'record' | 'sealed' | 'permits'
  ;
Identifier : [\p{L}_$] [\p{L}\p{N}_$]* ;
Whitespace : [ \t\f]+ | '\\' '\r'? '\n' ;
Newline : ( '\r'? '\n' | '\r' )+ ;
LineComment : '//' ~[\r\n]* ;
BlockComment : '/*' .*? ( '*/' | EOF ) ;
Separator : [()[\]{};,.] ;
Operator
  : '?.' | '*.' | '.@' | '.&' | '?:' | '..' | '..<' | '->' | '<=>' | '==~' | '=~' | '**' | '**=' | '++' | '--' | '&&' | '||'
  | '<<' | '>>' | '>>>' | '<<=' | '>>=' | '>>>=' | '==' | '===' | '!=' | '!==' | '<=' | '>=' | [-+*/%&|^] '='
  | [-+*/%&|^~!<>=?:@]
  ;
Invalid : . ;

mode GSTRING;
GStringEnd : '"' -> type(GString), popMode ;
GStringInterpolation : ( '${' ~[}\r\n]* '}' | '$' [\p{L}_] [\p{L}\p{N}_]* ( '.' [\p{L}_] [\p{L}\p{N}_]* )* ) -> type(Interpolation) ;
GStringText : ( ~["\\$\r\n]+ | '\\' . | '$' ) -> type(GString) ;
GStringNewline : ( '\r'? '\n' | '\r' ) -> type(Newline), popMode ;

mode TRIPLE_GSTRING;
TripleGStringEnd : '"""' -> type(GString), popMode ;
TripleGStringInterpolation : ( '${' ~[}]* '}' | '$' [\p{L}_] [\p{L}\p{N}_]* ( '.' [\p{L}_] [\p{L}\p{N}_]* )* ) -> type(Interpolation) ;
TripleGStringText : ( ~["\\$]+ | '\\' . | '$' | '"' ) -> type(GString) ;
