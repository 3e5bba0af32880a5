package base;

/** An enum constant with a numeric value, a short text and a description. */
public interface EnumItem {

    Integer getValue();

    String getText();

    String getDescription();
}
