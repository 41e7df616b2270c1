/*
 * Keeps an ordered list of LineDrawer items with a cursor index that next and previous move with
 * wrap-around, clearing the selected flag on the item left and setting it on the item reached.
 */
import java.util.Enumeration;
import java.util.Vector;

public final class ItemList
{
	public ItemList parent;
	public Vector items;
	/**
	 * Starts at 0; next, previous and current read elementAt(index), so each throws on an empty
	 * list.
	 */
	public int index;
	public ItemList() {
		items = new Vector();
		index = 0;
	}
	
	public final void addItem( LineDrawer item )	{ items.addElement( item ); }
	public final void next()
	{
		LineDrawer item = (LineDrawer)items.elementAt( index );
				   item.selected = false;
				   
		// Wraps forward; with three items, index 2 becomes 0.
		if( index + 1 == items.size() ) index = 0;
		else ++index;
		
		item = (LineDrawer)items.elementAt( index );
		item.selected = true;
	}
	public final void previous()
	{
		LineDrawer item = (LineDrawer)items.elementAt( index );
				   item.selected = false;
				   
		// Wraps backward, so index 0 becomes size minus one.
		if( index - 1 == -1 ) index = items.size() - 1;
		else --index;
		
		item = (LineDrawer)items.elementAt( index );
		item.selected = true;
	}
	public final LineDrawer current() { return (LineDrawer)items.elementAt( index ); }
	public final void select( LineDrawer item )
	{
		Object obj;
		for( Enumeration elements = items.elements(); elements.hasMoreElements(); )
		{
			obj = elements.nextElement();
			if( obj instanceof LineDrawer )
			{
				// If item is absent, every flag is cleared and index stays unchanged.
				if( obj.equals( item ) )
				{
					index = items.indexOf( item );
					((LineDrawer)obj).selected = true;
				} else ((LineDrawer)obj).selected = false;
			}
		}
	}
}
