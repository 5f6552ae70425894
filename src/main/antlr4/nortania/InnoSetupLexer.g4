lexer grammar InnoSetupLexer;

options { caseInsensitive = true; }

// The token types are numbered as InnoSetupLanguage reads them.
tokens {
  Section, CodeSection, String, Literal, Identifier, Whitespace, Comment, Invalid, Punctuation,
  Keyword, CodeLineComment, CodeBlockComment, CodeIdentifier, CodeWhitespace, CodeString, CodeLiteral, CodeInvalid,
  CodePunctuation
}

@members {
  private boolean firstOnLine() {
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

CodeSection : {getCharPositionInLine() == 0}? '[code]' -> mode(CODE) ;
Section : {getCharPositionInLine() == 0}? '[' ~[\]\r\n]* ']' ;
Comment : {firstOnLine()}? ( ';' | '//' ) ~[\r\n]* ;
Directive : '#' [ \t]* [a-z]+ -> type(Keyword) ;
String : '"' ( '""' | ~["\r\n] )* '"'? ;
Literal : [0-9]+ ( '.' [0-9]+ )* | '{' ~[}\r\n]* '}' | 'yes' | 'no' | 'true' | 'false' ;
Identifier : [a-z_] [a-z0-9_.]* ;
Whitespace : [ \t\f\r\n]+ ;
Assign : '=' -> type(Punctuation), pushMode(VALUE) ;
Punctuation : [:;,()] ;
Invalid : . ;

mode VALUE;
ValueWhitespace : [ \t\f]+ -> type(Whitespace) ;
ValueString : '"' ( '""' | ~["\r\n] )* '"'? -> type(String) ;
ValueText : ~[\r\n" \t\f]+ ( [ \t\f]+ ~[\r\n" \t\f]+ )* -> type(Literal) ;
ValueEnd : [\r\n]+ -> type(Whitespace), popMode ;

mode CODE;
OtherSection : {getCharPositionInLine() == 0}? '[' ~[\]\r\n]* ']' -> type(Section), mode(DEFAULT_MODE) ;
CodeLineComment : '//' ~[\r\n]* ;
CodeBlockComment : '{' ~'}'* '}'? | '(*' .*? ( '*)' | EOF ) ;
CodeDirective : '#' [ \t]* [a-z]+ -> type(Keyword) ;
CodeString
  : ( '\'' ( '\'\'' | ~['\r\n] )* '\'' | '#' ( [0-9]+ | '$' [0-9a-f]+ ) )+
  | '\'' ( '\'\'' | ~['\r\n] )*
  ;
CodeLiteral : 'true' | 'false' | 'nil' | '$' [0-9a-f]+ | [0-9]+ ( '.' [0-9]+ )? ( 'e' [+-]? [0-9]+ )? ;
Keyword
  : 'and' | 'array' | 'begin' | 'break' | 'case' | 'const' | 'continue' | 'div' | 'do' | 'downto' | 'else' | 'end'
  | 'except' | 'exit' | 'external' | 'finally' | 'for' | 'function' | 'if' | 'in' | 'mod' | 'not' | 'of' | 'or'
  | 'procedure' | 'program' | 'record' | 'repeat' | 'result' | 'set' | 'shl' | 'shr' | 'then' | 'to' | 'try'
  | 'type' | 'until' | 'uses' | 'var' | 'while' | 'with' | 'xor' | 'integer' | 'cardinal' | 'boolean' | 'string'
  | 'ansistring' | 'char' | 'extended' | 'longint' | 'int64' | 'byte' | 'word' | 'variant'
  ;
CodeIdentifier : [a-z_] [a-z0-9_]* ;
CodeWhitespace : [ \t\f\r\n]+ ;
CodePunctuation : ':=' | '<>' | '<=' | '>=' | '..' | [-+*/=<>@^.,:;()[\]] ;
CodeInvalid : . ;
