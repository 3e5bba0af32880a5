package web;

/**
 * The four H5 tabs of the home screen. getPage() is the page of the bundle the tab shows,
 * getCommandCode() the ikan web command whose answer the page is filled with.
 */
public enum CategoryEnum {
    RECOMMAND("recommend.html", 5401),
    ALBUM("album.html", 5402),
    TOY("toy.html", 5403),
    KNOWLEDEG("knowledge.html", 5404);

    private final String page;
    private final int commandCode;

    CategoryEnum(String page, int commandCode) {
        this.page = page;
        this.commandCode = commandCode;
    }

    public String getPage() {
        return page;
    }

    public int getCommandCode() {
        return commandCode;
    }
}
