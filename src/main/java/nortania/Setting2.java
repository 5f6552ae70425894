package nortania;

import java.util.Objects;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Базовый класс для настройки со строковым значением и своим {@link Control}.
 */
public abstract class Setting2 {
  private final String key;
  private final String defaultValue;
  private boolean dirty;
  private String value;
  private DockManager validator;
  private SettingListener listener;


  /**
   * Создает элемент; текущее значение равно исходному, см. {@link #getValue()}
   */
  protected Setting2(@NotNull String name, @NotNull String initial) {
    key = name;
    defaultValue = initial;
    value = initial;
  }


  /**
   * Название настройки.
   */
  @NotNull
  public final String getKey() {
    return key;
  }


  /**
   * исходное значение
   */
  public final String getDefaultValue() {
    return defaultValue;
  }


  /**
   * @return текущее значение настройки
   */
  public final String getValue() {
    return value;
  }


  /**
   * @param value новое значение. Не может быть нулл.
   */
  public final void setValue(@NotNull String value) {
    if (Objects.equals(this.value, value)) {
      return;
    }
    this.value = value;
    // notify listeners about changed value
    if (listener != null) {
      listener.onValueChanged();
    }
  }


  public final boolean isDirty() {
    return dirty;
  }


  protected final void setDirty(boolean value) {
    if (dirty != value) {
      dirty = value;
      if (listener != null) {
        listener.onDirtyChanged();
      }
    }
  }


  /**
   * Создает дополнительый контрол в правой части линии настроек.
   * @return если не нужен, то нулл.
   */
  @Nullable
  protected Control createExtraControl(@NotNull Composite parent) {
    return null;
  }


  final void setValidator(@NotNull DockManager validator) {
    Check.assertTrue(this.validator == null);
    this.validator = validator;
  }


  final void setListener(@NotNull SettingListener lsner) {
    Check.assertTrue(listener == null);
    this.listener = lsner;
  }


  final void clearListener(@NotNull SettingListener lsner) {
    Check.assertTrue(listener == lsner);
    this.listener = null;
  }


  public boolean isValid() {
    return true;
  }


  protected void onChanged() {
  }


  /**
   * @return результат проверки значения через validator
   *
   * @see DockManager#activate(String)
   */
  public boolean validate() {
    return validator.activate(key);
  }


  /**
   * @return контрол, способный изменять значение настройки
   */
  @NotNull
  protected abstract Control createControl(@NotNull Composite parent);


  protected void prepareControl(Control paramControl) {
    Metrics.setFocusIfNeeded(paramControl);
  }


  public boolean canReset() {
    return false;
  }
}
