package nortania;

public interface Reloadable
{
  boolean canReload();


  void reload();
}
