package nortania;

public interface TableDndHandler extends TreeModelAccess {
}
