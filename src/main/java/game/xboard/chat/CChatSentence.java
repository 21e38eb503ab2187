/*
 * One stored chat sentence, plus _item_idx, its row position in CChatWordsMgrList.
 */
package game.xboard.chat;

public class CChatSentence {
	public int			_pk;
	public int			_step;
	public int			_type;	
	public String		_text;
	public int			_item_idx;
}
