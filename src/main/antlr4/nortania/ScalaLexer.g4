/** Scala lexer for syntax highlighting; token types are mapped in ScalaLanguage. */
lexer grammar ScalaLexer;

STRING
  : [a-z]* '"""' .*? '"""' '"'*
  | [a-z]* '"' ( '\\' . | ~["\\\r\n] )* '"'?
  | '\'' ( '\\' ( [btnfr"'\\] | 'u'+ HEX HEX HEX HEX | [0-7] [0-7]? [0-7]? ) | ~['\\\r\n] ) '\''
  ;

LITERAL
  : ( '0' [xX] [0-9a-fA-F_]+ | DEC ) [lL]?
  | ( DEC '.' DEC? | '.' DEC ) EXP? [fFdD]?
  | DEC ( EXP [fFdD]? | [fFdD] )
  | 'true' | 'false' | 'null'
  | '\'' [a-zA-Z_] [a-zA-Z0-9_]*
  ;

TYPE
  : [A-Z] [a-zA-Z0-9_]*
  ;

KEYWORD
  : 'abstract' | 'case' | 'catch' | 'class' | 'def' | 'do' | 'else' | 'extends' | 'final' | 'finally'
  | 'for' | 'forSome' | 'if' | 'implicit' | 'import' | 'lazy' | 'match' | 'new' | 'object' | 'override'
  | 'package' | 'private' | 'protected' | 'return' | 'sealed' | 'super' | 'this' | 'throw' | 'trait'
  | 'try' | 'type' | 'val' | 'var' | 'while' | 'with' | 'yield' | 'given' | 'using' | 'enum' | 'export'
  | 'then' | 'extension' | 'inline' | 'opaque' | 'open' | 'transparent' | 'derives' | 'end'
  ;

IDENTIFIER
  : [a-z_$] [a-zA-Z0-9_$]* ( '_' OP_CHAR+ )?
  | '`' ~[`\r\n]+ '`'
  | [\u0080-\uFFFE]+
  ;

WHITESPACE
  : [ \t\r\n\f]+
  ;

LINE_COMMENT
  : '//' ~[\r\n]*
  ;

BLOCK_COMMENT
  : '/*' ( BLOCK_COMMENT | . )*? ( '*/' | EOF )
  ;

PUNCTUATION
  : [()[\]{},;.]
  | '@' [a-zA-Z_] [a-zA-Z0-9_.]*
  | OP_CHAR+
  ;

ERROR_CHAR
  : .
  ;

fragment DEC : [0-9] [0-9_]* ;
fragment EXP : [eE] [+-]? [0-9]+ ;
fragment HEX : [0-9a-fA-F] ;
fragment OP_CHAR : [-!#%&*+/:<=>?@\\^|~] ;
