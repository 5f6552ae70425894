package nortania;

/** Option whether the content of text fields gets selected. */
class SelectAllSetting extends @BooleanOptionAnnotation(
  key = "ui.textFields.selectAll",
  def = true,
  desc = "By default the text in input fields will get selected. To prevent this, set this option to `false`. "
) BooleanOption {}
