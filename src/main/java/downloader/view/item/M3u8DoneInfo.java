/*
 * Declares an empty class with no fields or methods.
 */
package downloader.view.item;

public class M3u8DoneInfo {


}
