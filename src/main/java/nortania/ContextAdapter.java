/*
 * Exposes an ApplicationContext as a ProjectContext by forwarding each getter to a field of the
 * owner or of the owner's notifier. Nothing is cached, so every call reads the owner's fields as
 * they are at that moment.
 */
package nortania;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

class ContextAdapter implements ProjectContext
{
    final ApplicationContext owner;

    ContextAdapter(ApplicationContext owner)
    {
        this.owner = owner;
    }

    @Override
    public PreferenceStore getPreferences()
    {
        return owner.environment.getPreferences();
    }

    @Override
    public EditorContextSource getModel()
    {
        return owner.config;
    }

    @Override
    public ViewManager getFileSystem()
    {
        return owner.notifier.getView();
    }

    @Override
    public FrameManager getSyncState()
    {
        return owner.windowManager;
    }

    @Override
    public SearchContext getEnvironment()
    {
        // Returns the same notifier.getView() result as getFileSystem, typed as a SearchContext.
        return owner.notifier.getView();
    }

    @Override
    public PrimitiveStore getStorage()
    {
        return owner.notifier.getStore();
    }

    @Override
    @NotNull
    public EditorSettings2 getProfile()
    {
        final EditorSettings2 settings = owner.notifier.getSettings();
        return settings;
    }

    @Override
    public Executor getExecutor()
    {
        return owner.executor;
    }
}
