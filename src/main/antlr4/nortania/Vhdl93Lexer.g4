/** VHDL-93 lexer for syntax highlighting; token types are mapped in Vhdl93Language. */
lexer grammar Vhdl93Lexer;

options { caseInsensitive = true; }

STRING
  : '"' ( '""' | ~["\r\n] )* '"'?
  | [box] '"' [0-9a-f_]* '"'
  ;

LITERAL
  : INTEGER ( '.' INTEGER )? ( 'e' [+-]? INTEGER )?
  | INTEGER '#' [0-9a-f] [0-9a-f_]* ( '.' [0-9a-f] [0-9a-f_]* )? '#' ( 'e' [+-]? INTEGER )?
  | '\'' . '\''
  | 'true' | 'false'
  ;

PUNCTUATION
  : '=>' | '**' | ':=' | '/=' | '>=' | '<=' | '<>'
  | [-&'()*+,./:;<=>|[\]]
  ;

KEYWORD
  : 'abs' | 'access' | 'after' | 'alias' | 'all' | 'and' | 'architecture' | 'array' | 'assert'
  | 'attribute' | 'begin' | 'block' | 'body' | 'buffer' | 'bus' | 'case' | 'component' | 'configuration'
  | 'constant' | 'disconnect' | 'downto' | 'else' | 'elsif' | 'end' | 'entity' | 'exit' | 'file' | 'for'
  | 'function' | 'generate' | 'generic' | 'group' | 'guarded' | 'if' | 'impure' | 'in' | 'inertial'
  | 'inout' | 'is' | 'label' | 'library' | 'linkage' | 'literal' | 'loop' | 'map' | 'mod' | 'nand'
  | 'new' | 'next' | 'nor' | 'not' | 'null' | 'of' | 'on' | 'open' | 'or' | 'others' | 'out' | 'package'
  | 'port' | 'postponed' | 'procedure' | 'process' | 'pure' | 'range' | 'record' | 'register' | 'reject'
  | 'rem' | 'report' | 'return' | 'rol' | 'ror' | 'select' | 'severity' | 'signal' | 'shared' | 'sla'
  | 'sll' | 'sra' | 'srl' | 'subtype' | 'then' | 'to' | 'transport' | 'type' | 'unaffected' | 'units'
  | 'until' | 'use' | 'variable' | 'wait' | 'when' | 'while' | 'with' | 'xnor' | 'xor'
  ;

IDENTIFIER
  : [a-z] ( '_'? [a-z0-9] )*
  | '\\' ( '\\\\' | ~[\\\r\n] )* '\\'
  ;

WHITESPACE : [ \t\r\n\f]+ ;

LINE_COMMENT : '--' ~[\r\n]* ;

BLOCK_COMMENT : '/*' .*? ( '*/' | EOF ) ;

ERROR_CHAR : . ;

fragment INTEGER : [0-9] ( '_'? [0-9] )* ;
