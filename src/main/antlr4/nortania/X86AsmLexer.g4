/** x86 assembly (Intel syntax: FASM/NASM/MASM) lexer for syntax highlighting; token types are mapped in X86AsmLanguage. */
lexer grammar X86AsmLexer;

options { caseInsensitive = true; }

STRING
  : '\'' ( '\'\'' | ~['\r\n] )* '\''?
  | '"' ( '""' | '\\' ~[\r\n] | ~["\\\r\n] )* '"'?
  | '`' ( '\\' ~[\r\n] | ~[`\\\r\n] )* '`'?
  ;

LITERAL
  : '0x' [0-9a-f_]+
  | [0-9] [0-9a-f_]* 'h'
  | [01] [01_]* [by]
  | [0-7] [0-7_]* [oq]
  | '$' [0-9] [0-9a-f_]*
  | [0-9] [0-9_]* ( '.' [0-9]+ )? ( 'e' [+-]? [0-9]+ )? 'd'?
  ;

PUNCTUATION
  : '<<' | '>>' | '==' | '!=' | '<=' | '>=' | '&&' | '||'
  | [-+*/%=<>!&|^~()[\]{},:?$#@]
  ;

KEYWORD
  : 'aaa' | 'aad' | 'aam' | 'aas' | 'adc' | 'add' | 'and' | 'bsf' | 'bsr' | 'bswap' | 'bt' | 'btc' | 'btr'
  | 'bts' | 'call' | 'cbw' | 'cdq' | 'cdqe' | 'clc' | 'cld' | 'cli' | 'cmc' | 'cmova' | 'cmovae' | 'cmovb'
  | 'cmovbe' | 'cmove' | 'cmovg' | 'cmovge' | 'cmovl' | 'cmovle' | 'cmovne' | 'cmovnz' | 'cmovz' | 'cmp'
  | 'cmpsb' | 'cmpsw' | 'cmpsd' | 'cmpsq' | 'cmpxchg' | 'cpuid' | 'cqo' | 'cwd' | 'cwde' | 'daa' | 'das'
  | 'dec' | 'div' | 'enter' | 'hlt' | 'idiv' | 'imul' | 'in' | 'inc' | 'int' | 'int3' | 'into' | 'iret'
  | 'iretd' | 'iretq' | 'ja' | 'jae' | 'jb' | 'jbe' | 'jc' | 'jcxz' | 'jecxz' | 'jrcxz' | 'je' | 'jg'
  | 'jge' | 'jl' | 'jle' | 'jmp' | 'jna' | 'jnae' | 'jnb' | 'jnbe' | 'jnc' | 'jne' | 'jng' | 'jnge' | 'jnl'
  | 'jnle' | 'jno' | 'jnp' | 'jns' | 'jnz' | 'jo' | 'jp' | 'jpe' | 'jpo' | 'js' | 'jz' | 'lahf' | 'lea'
  | 'leave' | 'lodsb' | 'lodsw' | 'lodsd' | 'lodsq' | 'loop' | 'loope' | 'loopne' | 'loopnz' | 'loopz'
  | 'mov' | 'movabs' | 'movsb' | 'movsw' | 'movsd' | 'movsq' | 'movsx' | 'movsxd' | 'movzx' | 'mul'
  | 'neg' | 'nop' | 'not' | 'or' | 'out' | 'pop' | 'popa' | 'popad' | 'popf' | 'popfd' | 'popfq' | 'push'
  | 'pusha' | 'pushad' | 'pushf' | 'pushfd' | 'pushfq' | 'rcl' | 'rcr' | 'rdtsc' | 'rep' | 'repe'
  | 'repne' | 'repnz' | 'repz' | 'ret' | 'retf' | 'retn' | 'rol' | 'ror' | 'sahf' | 'sal' | 'sar' | 'sbb'
  | 'scasb' | 'scasw' | 'scasd' | 'scasq' | 'seta' | 'setae' | 'setb' | 'setbe' | 'sete' | 'setg'
  | 'setge' | 'setl' | 'setle' | 'setne' | 'setnz' | 'setz' | 'shl' | 'shld' | 'shr' | 'shrd' | 'stc'
  | 'std' | 'sti' | 'stosb' | 'stosw' | 'stosd' | 'stosq' | 'sub' | 'syscall' | 'sysenter' | 'sysexit'
  | 'sysret' | 'test' | 'xadd' | 'xchg' | 'xlat' | 'xor' | 'lock' | 'invoke' | 'cinvoke' | 'stdcall'
  | 'ccall' | 'fastcall' | 'proc' | 'endp' | 'macro' | 'endm' | 'struc' | 'ends' | 'if' | 'else' | 'end'
  | 'endif' | 'while' | 'repeat' | 'times' | 'local' | 'addps' | 'addsd' | 'addss' | 'movaps' | 'movapd'
  | 'movups' | 'movupd' | 'movss' | 'movd' | 'movq' | 'movdqa' | 'movdqu' | 'pxor' | 'xorps' | 'mulsd'
  | 'mulss' | 'subsd' | 'subss' | 'divsd' | 'divss' | 'sqrtsd' | 'sqrtss' | 'cvtsi2sd' | 'cvttsd2si'
  | 'fld' | 'fst' | 'fstp' | 'fild' | 'fistp' | 'fadd' | 'faddp' | 'fsub' | 'fsubp' | 'fmul' | 'fmulp'
  | 'fdiv' | 'fdivp' | 'fxch' | 'fcom' | 'fcomp' | 'fcompp' | 'fninit' | 'finit' | 'fwait' | 'wait'
  ;

REGISTER
  : 'al' | 'ah' | 'bl' | 'bh' | 'cl' | 'ch' | 'dl' | 'dh' | 'sil' | 'dil' | 'spl' | 'bpl'
  | 'ax' | 'bx' | 'cx' | 'dx' | 'si' | 'di' | 'sp' | 'bp' | 'ip'
  | 'eax' | 'ebx' | 'ecx' | 'edx' | 'esi' | 'edi' | 'esp' | 'ebp' | 'eip'
  | 'rax' | 'rbx' | 'rcx' | 'rdx' | 'rsi' | 'rdi' | 'rsp' | 'rbp' | 'rip'
  | 'r' ( [89] | '1' [0-5] ) [bwd]?
  | [cdefgs] 's'
  | 'cr' [0-8] | 'dr' [0-7] | 'st' ( '(' [0-7] ')' | [0-7] )? | 'mm' [0-7]
  | [xyz] 'mm' ( [0-9] | [12] [0-9] | '3' [01] )
  | 'k' [0-7]
  ;

TYPE
  : 'byte' | 'word' | 'dword' | 'fword' | 'pword' | 'qword' | 'tbyte' | 'tword' | 'dqword' | 'xword'
  | 'oword' | 'yword' | 'zword' | 'ptr' | 'near' | 'far' | 'short' | 'sbyte' | 'sword' | 'sdword'
  | 'real4' | 'real8' | 'real10'
  | 'd' [bwdfpqt] | 'r' [bwdfpqt] | 're' [sbwdqtoyz] | 'd' [doqtyz] 'word'?
  ;

DIRECTIVE
  : '.' [a-z_] [a-z0-9_]*
  | '%' [a-z_] [a-z0-9_]*
  | 'format' | 'include' | 'section' | 'segment' | 'entry' | 'extern' | 'extrn' | 'global' | 'public'
  | 'org' | 'bits' | 'use16' | 'use32' | 'use64' | 'align' | 'equ' | 'define' | 'import' | 'library'
  | 'data' | 'code' | 'model' | 'stack' | 'assume' | 'label' | 'virtual' | 'display' | 'heap'
  ;

IDENTIFIER : [a-z_.?@$] [a-z0-9_.?@$#~]* | [\u0080-\uFFFE]+ ;

WHITESPACE : [ \t\r\n\f]+ ;

COMMENT : ';' ~[\r\n]* ;

ERROR_CHAR : . ;
