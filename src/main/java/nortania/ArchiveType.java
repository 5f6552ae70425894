package nortania;

/**
 * Archive formats offered for packing, each with the file extension it appends.
 */
public enum ArchiveType
{
  zip( ".zip" ),
  tarGz( ".tar.gz" ),
  sevenZ( ".7z" );

  final String extension;

  ArchiveType( String extension )
  {
    this.extension = extension;
  }
}
