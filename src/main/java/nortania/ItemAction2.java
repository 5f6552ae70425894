/*
 * Base for actions that need a file system in their context. isApplicable goes through
 * acceptsEntry, which adds a non-null file-system check to the inherited rules; subclasses extend
 * it by calling super. execute casts the context and calls performOnFileSystem only when a file
 * system is present.
 */
package nortania;

import org.jetbrains.annotations.NotNull;

abstract class ItemAction2 extends FilteredTaskBase
{
   protected abstract void performOnFileSystem (@NotNull ActionContext context, @NotNull PathFileSystem fileSystem);

   protected ItemAction2 (@NotNull ActionContext context)
   {
      super (context);
   }

   @Override
   protected boolean acceptsEntry (@NotNull ActionContext context)
   {
      return super.acceptsEntry (context) && context.getFileSystem () != null;
   }

   protected void performAction (@NotNull ActionContext context)
   {
      PathFileSystem fileSystem = context.getFileSystem ();
      // Checked again at execution, so performOnFileSystem's non-null parameter holds even if the
      // applicability check was not run first.
      if (fileSystem == null)
         return;

      performOnFileSystem (context, fileSystem);
   }

   @Override
   protected void execute (@NotNull Object context)
   {
      // The cast assumes every context is an ActionContext; any other object throws
      // ClassCastException.
      performAction ((ActionContext) context);
   }

   @Override
   protected boolean isApplicable (@NotNull Object context)
   {
      return acceptsEntry ((ActionContext) context);
   }

}
