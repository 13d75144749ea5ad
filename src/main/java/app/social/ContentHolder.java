/*
 * Holds one ServerCommandUri in a final field set at construction.
 */
package app.social;

public final class ContentHolder {
	public final ServerCommandUri content;

	public ContentHolder(ServerCommandUri content) {
		this.content = content;
	}

}
