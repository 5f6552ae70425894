package nortania;

import org.antlr.v4.runtime.CharStream;
import org.jetbrains.annotations.NotNull;

class NoneLanguage implements LanguageDefinition{

@Override
public Language getLanguageId(){
	return Language.None;
	}

@Override
@NotNull
public String getName3(){
	return "<none>";
	}

@Override
public boolean matches(@NotNull CharStream stream, @NotNull TokenSink tokenSink){
	// Returns false without reading the stream or writing to the sink.
	return false;
	}

@Override
public String toString(){
	return getName3();
	}
}
