/** Zig lexer for syntax highlighting; token types are mapped in ZigLanguage. */
lexer grammar ZigLexer;

STRING
  : '"' ( '\\' . | ~["\\\r\n] )* '"'?
  | '\'' ( '\\' ( [nrt'"\\] | 'x' HEX HEX | 'u{' HEX+ '}' ) | ~['\\\r\n] ) '\''
  | '\\\\' ~[\r\n]*
  ;

LITERAL
  : '0x' [0-9a-fA-F_]+ ( '.' [0-9a-fA-F_]+ )? ( [pP] [-+]? [0-9]+ )?
  | '0o' [0-7_]+
  | '0b' [01_]+
  | [0-9] [0-9_]* ( '.' [0-9] [0-9_]* )? ( [eE] [-+]? [0-9]+ )?
  | 'true' | 'false' | 'null' | 'undefined'
  ;

PUNCTUATION
  : '<<|=' | '<<=' | '>>=' | '+%=' | '-%=' | '*%=' | '+|=' | '-|=' | '*|=' | '...' | '.*' | '.?' | '.{'
  | '==' | '!=' | '<=' | '>=' | '<<' | '>>' | '+=' | '-=' | '*=' | '/=' | '%=' | '&=' | '|=' | '^='
  | '++' | '**' | '||' | '+%' | '-%' | '*%' | '+|' | '-|' | '*|' | '..' | '=>' | '<<|'
  | [-+*/%=<>!~&|^?:;,.()[\]{}]
  ;

KEYWORD
  : 'addrspace' | 'align' | 'allowzero' | 'and' | 'anyframe' | 'anytype' | 'asm' | 'async' | 'await'
  | 'break' | 'callconv' | 'catch' | 'comptime' | 'const' | 'continue' | 'defer' | 'else' | 'enum'
  | 'errdefer' | 'error' | 'export' | 'extern' | 'fn' | 'for' | 'if' | 'inline' | 'linksection'
  | 'noalias' | 'noinline' | 'nosuspend' | 'opaque' | 'or' | 'orelse' | 'packed' | 'pub' | 'resume'
  | 'return' | 'struct' | 'suspend' | 'switch' | 'test' | 'threadlocal' | 'try' | 'union' | 'unreachable'
  | 'usingnamespace' | 'var' | 'volatile' | 'while'
  | '@' [a-zA-Z_] [a-zA-Z0-9_]*
  ;

TYPE
  : [iu] [0-9]+ | 'isize' | 'usize' | 'c_char' | 'c_short' | 'c_ushort' | 'c_int' | 'c_uint' | 'c_long'
  | 'c_ulong' | 'c_longlong' | 'c_ulonglong' | 'c_longdouble' | 'f16' | 'f32' | 'f64' | 'f80' | 'f128'
  | 'bool' | 'anyopaque' | 'void' | 'noreturn' | 'type' | 'anyerror' | 'comptime_int' | 'comptime_float'
  | [A-Z] [a-zA-Z0-9_]* [a-z] [a-zA-Z0-9_]*
  ;

IDENTIFIER
  : [a-zA-Z_] [a-zA-Z0-9_]*
  | '@"' ( '\\' . | ~["\\\r\n] )* '"'
  ;

WHITESPACE : [ \t\r\n\f]+ ;

COMMENT : '//' ~[\r\n]* ;

ERROR_CHAR : . ;

fragment HEX : [0-9a-fA-F] ;
