/** Verilog/SystemVerilog lexer for syntax highlighting; token types are mapped in VerilogLanguage. */
lexer grammar VerilogLexer;

tokens {
  STRING, LITERAL, SYSTEM_TASK, ERROR_CHAR, KEYWORD, PUNCTUATION, IDENTIFIER, DIRECTIVE, ATTRIBUTE,
  WHITESPACE, LINE_COMMENT, BLOCK_COMMENT
}

STRING : '"' ( '\\' . | ~["\\\r\n] )* '"'? ;

LITERAL
  : [0-9] [0-9_]* ( '.' [0-9] [0-9_]* )? ( [eE] [+-]? [0-9]+ )? TIME_UNIT?
  | ( [0-9] [0-9_]* [ \t]* )? '\'' [sS]? ( [dD] [ \t]* [0-9xXzZ?] [0-9xXzZ?_]*
                                      | [hH] [ \t]* [0-9a-fA-FxXzZ?] [0-9a-fA-FxXzZ?_]*
                                      | [oO] [ \t]* [0-7xXzZ?] [0-7xXzZ?_]*
                                      | [bB] [ \t]* [01xXzZ?] [01xXzZ?_]* )
  | '\'' [01xXzZ]
  ;

SYSTEM_TASK : '$' [a-zA-Z_] [a-zA-Z0-9_$]* ;

KEYWORD
  : 'always' | 'and' | 'assign' | 'automatic' | 'begin' | 'buf' | 'bufif0' | 'bufif1' | 'case' | 'casex'
  | 'casez' | 'cell' | 'cmos' | 'config' | 'deassign' | 'default' | 'defparam' | 'design' | 'disable'
  | 'edge' | 'else' | 'end' | 'endcase' | 'endconfig' | 'endfunction' | 'endgenerate' | 'endmodule'
  | 'endprimitive' | 'endspecify' | 'endtable' | 'endtask' | 'event' | 'for' | 'force' | 'forever'
  | 'fork' | 'function' | 'generate' | 'genvar' | 'highz0' | 'highz1' | 'if' | 'ifnone' | 'incdir'
  | 'include' | 'initial' | 'inout' | 'input' | 'instance' | 'integer' | 'join' | 'large' | 'liblist'
  | 'library' | 'localparam' | 'macromodule' | 'medium' | 'module' | 'nand' | 'negedge' | 'nmos' | 'nor'
  | 'noshowcancelled' | 'not' | 'notif0' | 'notif1' | 'or' | 'output' | 'parameter' | 'pmos' | 'posedge'
  | 'primitive' | 'pull0' | 'pull1' | 'pulldown' | 'pullup' | 'pulsestyle_onevent' | 'pulsestyle_ondetect'
  | 'rcmos' | 'real' | 'realtime' | 'reg' | 'release' | 'repeat' | 'rnmos' | 'rpmos' | 'rtran'
  | 'rtranif0' | 'rtranif1' | 'scalared' | 'showcancelled' | 'signed' | 'small' | 'specify' | 'specparam'
  | 'strong0' | 'strong1' | 'supply0' | 'supply1' | 'table' | 'task' | 'time' | 'tran' | 'tranif0'
  | 'tranif1' | 'tri' | 'tri0' | 'tri1' | 'triand' | 'trior' | 'trireg' | 'unsigned' | 'use' | 'uwire'
  | 'vectored' | 'wait' | 'wand' | 'weak0' | 'weak1' | 'while' | 'wire' | 'wor' | 'xnor' | 'xor'
  | 'always_comb' | 'always_ff' | 'always_latch' | 'assert' | 'bit' | 'break' | 'byte' | 'class'
  | 'clocking' | 'const' | 'constraint' | 'continue' | 'do' | 'endclass' | 'endclocking' | 'endinterface'
  | 'endpackage' | 'endprogram' | 'enum' | 'export' | 'extends' | 'final' | 'foreach' | 'import' | 'int'
  | 'interface' | 'logic' | 'longint' | 'modport' | 'new' | 'null' | 'package' | 'packed' | 'program'
  | 'rand' | 'return' | 'shortint' | 'static' | 'string' | 'struct' | 'super' | 'this' | 'typedef'
  | 'union' | 'unique' | 'var' | 'virtual' | 'void'
  ;

ATTRIBUTE : '(*' ~[)] .*? '*)' ;

PUNCTUATION
  : '<<<=' | '>>>=' | '===' | '!==' | '==?' | '!=?' | '<<<' | '>>>' | '<<=' | '>>=' | '->>' | '<->'
  | '==' | '!=' | '<=' | '>=' | '&&' | '||' | '**' | '<<' | '>>' | '~&' | '~|' | '~^' | '^~' | '->'
  | '+:' | '-:' | '::' | '++' | '--' | '+=' | '-=' | '*=' | '/=' | '%=' | '&=' | '|=' | '^=' | '##'
  | [-+*/%=<>!~&|^?:;,.#@()[\]{}']
  ;

IDENTIFIER
  : [a-zA-Z_] [a-zA-Z0-9_$]*
  | '\\' ~[ \t\r\n]+
  ;

DIRECTIVE : '`' [a-zA-Z_] [a-zA-Z0-9_]* ;

WHITESPACE : [ \t\r\n\f]+ ;

LINE_COMMENT : '//' ~[\r\n]* ;

BLOCK_COMMENT : '/*' .*? ( '*/' | EOF ) ;

ERROR_CHAR : . ;

fragment TIME_UNIT : 's' | 'ms' | 'us' | 'ns' | 'ps' | 'fs' ;
