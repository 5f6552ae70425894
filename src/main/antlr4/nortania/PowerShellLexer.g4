lexer grammar PowerShellLexer;

options { caseInsensitive = true; }

// The token types are numbered as PowerShellLanguage reads them.
tokens {
  LineCommentStart, BlockCommentStart, StringStart, LiteralStringStart, Whitespace, Literal, Keyword, Identifier,
  Variable, Parameter, Punctuation, BlockCommentEnd, BlockCommentContent, LineCommentEnd, LineCommentContent,
  StringEnd, StringContent, LiteralStringEnd, Escape, Invalid, StringVariable, LiteralStringContent
}

@members {
  private final java.util.ArrayDeque<Boolean> parens = new java.util.ArrayDeque<>();

  private void openParen(boolean subexpression) {
    parens.push(subexpression);
  }

  private void closeParen() {
    if (!parens.isEmpty() && parens.pop()) {
      setType(StringVariable);
      popMode();
    } else {
      setType(Punctuation);
    }
  }
}

LineCommentStart : '#' -> pushMode(LINE_COMMENT) ;
BlockCommentStart : '<#' -> pushMode(BLOCK_COMMENT) ;
StringStart : [“”"] -> pushMode(STRING) ;
HereStringStart : '@"' [ \t]* '\r'? '\n' -> type(StringStart), pushMode(HERE_STRING) ;
LiteralStringStart : [‘’'] -> pushMode(LITERAL_STRING) ;
HereLiteralStringStart : '@\'' [ \t]* '\r'? '\n' -> type(LiteralStringStart), pushMode(HERE_LITERAL_STRING) ;
Whitespace : [ \t\f\r\n]+ | '`' '\r'? '\n' ;
Literal
  : '$true' | '$false' | '$null'
  | ( '0x' [0-9a-f]+ | ( [0-9]+ ( '.' [0-9]* )? | '.' [0-9]+ ) ( 'e' [+-]? [0-9]+ )? ) [dl]? ( 'kb' | 'mb' | 'gb' | 'tb' | 'pb' )?
  ;
Keyword
  : 'begin' | 'break' | 'catch' | 'class' | 'continue' | 'data' | 'define' | 'do' | 'dynamicparam' | 'else' | 'elseif'
  | 'end' | 'enum' | 'exit' | 'filter' | 'finally' | 'for' | 'foreach' | 'from' | 'function' | 'hidden' | 'if' | 'in'
  | 'param' | 'process' | 'return' | 'static' | 'switch' | 'throw' | 'trap' | 'try' | 'until' | 'using' | 'var'
  | 'while' | 'workflow' | 'parallel' | 'sequence' | 'inlinescript'
  | '-' ( 'eq' | 'ne' | 'gt' | 'ge' | 'lt' | 'le' | 'like' | 'notlike' | 'match' | 'notmatch' | 'contains'
        | 'notcontains' | 'in' | 'notin' | 'replace' | 'and' | 'or' | 'not' | 'xor' | 'band' | 'bor' | 'bxor' | 'bnot'
        | 'shl' | 'shr' | 'is' | 'isnot' | 'as' | 'f' | 'split' | 'join' ) ( [ci] ( 'eq' | 'ne' | 'gt' | 'ge' | 'lt'
        | 'le' | 'like' | 'notlike' | 'match' | 'notmatch' | 'contains' | 'notcontains' | 'in' | 'notin' | 'replace'
        | 'split' ) )?
  ;
Identifier : [\p{L}_] [\p{L}\p{N}_]* ( [-.] [\p{L}_] [\p{L}\p{N}_]* )* | '[' [\p{L}_] [\p{L}\p{N}_.]* ( '[]' )? ']' ;
Variable : [$@] ( ( [\p{L}_] [\p{L}\p{N}_]* ':' )? [\p{L}\p{N}_]+ | '{' ~'}'* '}' | [$?^_] ) ;
Parameter : '-' [\p{L}_] [\p{L}\p{N}_]* ':'? ;
SubexpressionStart : [$@] '(' {openParen(false);} -> type(Punctuation) ;
OpenParen : '(' {openParen(false);} -> type(Punctuation) ;
CloseParen : ')' {closeParen();} ;
Punctuation
  : '++' | '--' | '+=' | '-=' | '*=' | '/=' | '%=' | '::' | '..' | '&&' | '||' | '2>&1' | '>>' | '@{'
  | [-+*/%=!.,;:|&<>{}[\]`]
  ;
Invalid : . ;

mode LINE_COMMENT;
LineCommentContent : ~[\r\n]+ ;
LineCommentEnd : ( '\r'? '\n' | '\r' ) -> popMode ;

mode BLOCK_COMMENT;
BlockCommentEnd : '#>' -> popMode ;
BlockCommentContent : ( ~'#' | '#' ~'>' )+ | '#' ;

mode STRING;
StringEnd : [“”"] -> popMode ;
Escape : '`' . | '""' ;
StringSubexpression : '$(' {openParen(true);} -> type(StringVariable), pushMode(DEFAULT_MODE) ;
StringVariable : '$' ( ( [\p{L}_] [\p{L}\p{N}_]* ':' )? [\p{L}\p{N}_]+ | '{' ~'}'* '}' | [$?^_] ) ;
StringContent : ( ~[“”"`$] | '$' ~[(\p{L}\p{N}_{$?^“”"`] )+ | '$' ;

mode HERE_STRING;
HereStringEnd : [\r\n]+ '"@' -> type(StringEnd), popMode ;
HereEscape : '`' . -> type(Escape) ;
HereStringSubexpression : '$(' {openParen(true);} -> type(StringVariable), pushMode(DEFAULT_MODE) ;
HereStringVariable : '$' ( ( [\p{L}_] [\p{L}\p{N}_]* ':' )? [\p{L}\p{N}_]+ | '{' ~'}'* '}' | [$?^_] ) -> type(StringVariable) ;
HereStringContent : ( ( ~[\r\n`$] | '$' ~[(\p{L}\p{N}_{$?^`\r\n] )+ | [\r\n] | '$' ) -> type(StringContent) ;

mode LITERAL_STRING;
LiteralStringEnd : [‘’'] -> popMode ;
LiteralStringContent : ( ~[‘’'] | '\'\'' )+ ;

mode HERE_LITERAL_STRING;
HereLiteralStringEnd : [\r\n]+ '\'@' -> type(LiteralStringEnd), popMode ;
HereLiteralStringContent : ( ~[\r\n]+ | [\r\n] ) -> type(LiteralStringContent) ;
