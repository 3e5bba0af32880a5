package web;

/**
 * The four H5 tabs of the home screen. getName() is the page of the bundle the tab shows,
 * getUrl() the ikan web command whose answer the page is filled with.
 */
public enum CategoryEnum {
    RECOMMAND("recommend.html", 5401),
    ALBUM("album.html", 5402),
    TOY("toy.html", 5403),
    KNOWLEDEG("knowledge.html", 5404);

    private final String name;
    private final int url;

    CategoryEnum(String name, int url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getUrl() {
        return url;
    }
}
