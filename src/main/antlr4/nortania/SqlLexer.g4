/** SQL lexer for syntax highlighting; token types are mapped in SqlLanguage. */
lexer grammar SqlLexer;

options { caseInsensitive = true; }

PRAGMA
  : '/*!' .*? '*/'
  | { getCharPositionInLine() == 0 }? '\\' [a-z?!] ~[\r\n]*
  | { getCharPositionInLine() == 0 }? 'delimiter' [ \t] ~[\r\n]*
  ;

STRING
  : [nebu]? '\'' ( '\'\'' | '\\' . | ~['\\] )* '\''?
  | '$' ( [a-z_] [a-z0-9_]* )? '$' .*? '$' ( [a-z_] [a-z0-9_]* )? '$'
  ;

LITERAL
  : [0-9]+ ( '.' [0-9]* )? ( 'e' [+-]? [0-9]+ )?
  | '.' [0-9]+ ( 'e' [+-]? [0-9]+ )?
  | '0x' [0-9a-f]+
  | [xb] '\'' [0-9a-f]* '\''
  | 'true' | 'false' | 'null' | 'unknown'
  ;

PUNCTUATION
  : '<>' | '!=' | '<=' | '>=' | '||' | '::' | ':=' | '=>' | '->>' | '->'
  | [-+*/%=<>!~&|^(),;.:?@[\]{}]
  ;

KEYWORD
  : 'add' | 'all' | 'alter' | 'and' | 'any' | 'as' | 'asc' | 'begin' | 'between' | 'by' | 'call' | 'cascade'
  | 'case' | 'cast' | 'check' | 'column' | 'commit' | 'constraint' | 'create' | 'cross' | 'current'
  | 'database' | 'declare' | 'default' | 'delete' | 'desc' | 'distinct' | 'drop' | 'else' | 'end'
  | 'escape' | 'except' | 'exec' | 'execute' | 'exists' | 'fetch' | 'for' | 'foreign' | 'from' | 'full'
  | 'function' | 'grant' | 'group' | 'having' | 'if' | 'in' | 'index' | 'inner' | 'insert' | 'intersect'
  | 'into' | 'is' | 'join' | 'key' | 'left' | 'like' | 'limit' | 'merge' | 'natural' | 'not' | 'of'
  | 'offset' | 'on' | 'or' | 'order' | 'outer' | 'over' | 'partition' | 'primary' | 'procedure'
  | 'references' | 'replace' | 'return' | 'returns' | 'revoke' | 'right' | 'rollback' | 'row' | 'rows'
  | 'schema' | 'select' | 'set' | 'table' | 'then' | 'to' | 'top' | 'transaction' | 'trigger'
  | 'truncate' | 'union' | 'unique' | 'update' | 'use' | 'using' | 'values' | 'view' | 'when' | 'where'
  | 'while' | 'with' | 'int' | 'integer' | 'smallint' | 'bigint' | 'decimal' | 'numeric' | 'float'
  | 'real' | 'double' | 'char' | 'varchar' | 'nvarchar' | 'text' | 'date' | 'time' | 'timestamp'
  | 'boolean' | 'blob' | 'clob'
  ;

IDENTIFIER
  : [a-z_] [a-z0-9_$#]*
  | '$' [0-9]+
  | '"' ( '""' | ~["] )* '"'
  | '`' ( '``' | ~[`] )* '`'
  | '@' '@'? [a-z0-9_$#.]+
  | ':' [a-z_] [a-z0-9_]*
  | [\u0080-\uFFFE]+
  ;

WHITESPACE
  : [ \t\r\n\f]+
  ;

LINE_COMMENT
  : '--' ~[\r\n]*
  | '#' ~[\r\n]*
  ;

BLOCK_COMMENT
  : '/*' .*? ( '*/' | EOF )
  ;

ERROR_CHAR
  : .
  ;
