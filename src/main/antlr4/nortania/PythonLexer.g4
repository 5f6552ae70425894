lexer grammar PythonLexer;

// The token types are numbered as PythonLanguage reads them.
tokens { Shebang, LineComment, DocString, String, Literal, Punctuation, Type, Keyword, Identifier, Indentation, Whitespace, Invalid }

@members {
  private boolean onlyIndentBefore() {
    for (int i = _tokenStartCharIndex - 1; i >= 0; i--) {
      final int c = _input.getText(org.antlr.v4.runtime.misc.Interval.of(i, i)).charAt(0);
      if (c == '\n' || c == '\r') {
        return true;
      }
      if (c != ' ' && c != '\t') {
        return false;
      }
    }
    return true;
  }
}

Shebang : {getCharIndex() == 0}? '#!' ~[\r\n]* ;
LineComment : '#' ~[\r\n]* ;
DocString : {onlyIndentBefore()}? StringPrefix? ( '"""' .*? '"""' | '\'\'\'' .*? '\'\'\'' ) ;
String
  : StringPrefix? ( '"""' .*? '"""' | '\'\'\'' .*? '\'\'\'' | '"' ( '\\' . | ~[\\"\r\n] )* '"'? | '\'' ( '\\' . | ~[\\'\r\n] )* '\''? )
  ;
Literal
  : 'True' | 'False' | 'None' | 'Ellipsis' | 'NotImplemented'
  | '0' [xX] ( '_'? [0-9a-fA-F] )+
  | '0' [oO] ( '_'? [0-7] )+
  | '0' [bB] ( '_'? [01] )+
  | ( Digits ( '.' Digits? )? | '.' Digits ) ( [eE] [+-]? Digits )? [jJ]?
  ;
Punctuation : [-+*/%@&|^~<>=!.,:;()[\]{}] | '->' | ':=' | '**' | '//' | '<<' | '>>' | [-+*/%@&|^<>=!] '=' | ( '**' | '//' | '<<' | '>>' ) '=' ;
Type
  : 'int' | 'float' | 'complex' | 'bool' | 'str' | 'bytes' | 'bytearray' | 'memoryview' | 'list' | 'tuple' | 'range'
  | 'dict' | 'set' | 'frozenset' | 'object' | 'type' | 'slice' | 'property' | 'super' | 'Exception' | 'BaseException'
  ;
Keyword
  : 'and' | 'as' | 'assert' | 'async' | 'await' | 'break' | 'class' | 'continue' | 'def' | 'del' | 'elif' | 'else'
  | 'except' | 'finally' | 'for' | 'from' | 'global' | 'if' | 'import' | 'in' | 'is' | 'lambda' | 'nonlocal' | 'not'
  | 'or' | 'pass' | 'raise' | 'return' | 'try' | 'while' | 'with' | 'yield' | 'match' | 'case' | 'print' | 'exec'
  ;
Identifier : [\p{L}_] [\p{L}\p{N}_]* ;
Indentation : {getCharPositionInLine() == 0}? [ \t]+ ;
Whitespace : [ \t\f]+ | ( '\r'? '\n' | '\r' )+ | '\\' '\r'? '\n' ;
Invalid : . ;

fragment StringPrefix : [rRuUbBfF] | [rR] [bBfF] | [bBfF] [rR] ;
fragment Digits : [0-9] ( '_'? [0-9] )* ;
