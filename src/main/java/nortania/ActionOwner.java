package nortania;

/** Owner of the actions the directory window menus are built for. */
public interface ActionOwner {
}
