import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen
{
	public GameScreen game;
	
	// Menus
	public ItemList mainMenu;
	public ItemList newGameMenu;
	public ItemList storyMenu;
	public ItemList optionsMenu;
	public ItemList helpMenu;
	public ItemList helpStoryMenu;
	public ItemList itemsMenu;
	public ItemList controlsMenu;
	public ItemList highScoresMenu;
	public ItemList aboutMenu;
	public ItemList tryAgainMenu;
	public ItemList exitMenu;
	public ItemList resetMenu;
	public ItemList endingMenu;
	public ItemList currentMenu;
	
	// Menu items
	public static LineDrawer continueItem;
	public static LineDrawer newGameItem;
	public static LineDrawer optionsItem;
	public static LineDrawer highScoresItem;
	public static LineDrawer helpItem;
	public static LineDrawer aboutItem;
	public static LineDrawer exitItem;
	public static LineDrawer	storyItem;
	public static LineDrawer	level1Item;
	public static LineDrawer	level2Item;
	public static LineDrawer	level3Item;
	public static LineDrawer	level4Item;
	public static LineDrawer	level5Item;
	public static LineDrawer	level6Item;
	public static LineDrawer	level7Item;
	public static LineDrawer	level8Item;
	public static LineDrawer	level9Item;
	public static LineDrawer	level10Item;
	public static LineDrawer	difficultyEasyItem;
	public static LineDrawer	difficultyNormalItem;
	public static LineDrawer	difficultyHardItem;
	public static LineDrawer	musicOnItem;
	public static LineDrawer	musicOffItem;
	public static LineDrawer	soundOnItem;
	public static LineDrawer	soundOffItem;
	public static LineDrawer	resetItem;
	// Sub-menu items
	public static LineDrawer	helpStoryItem;
	public static LineDrawer	helpItemsItem;
	public static LineDrawer	helpControlsItem;
	public static LineDrawer	storyPageOneItem;
	public static LineDrawer	storyPageTwoItem;
	public static LineDrawer	storyPageThreeItem;
	public static LineDrawer	storyPageFourItem;
	public static LineDrawer	storyPageFiveItem;
	public static LineDrawer	helpStoryPageOneItem;
	public static LineDrawer	helpStoryPageTwoItem;
	public static LineDrawer	itemsPageOneItem;
	public static LineDrawer	itemsPageTwoItem;
	public static LineDrawer	controlsPageItem;
	public static LineDrawer	aboutPageItem;
	public static LineDrawer	backItem;
	public static LineDrawer	tryAgainItem;
	public static LineDrawer	exitPageItem;
	public static LineDrawer	resetDoneItem;
	public static LineDrawer	endingPageOneItem;
	public static LineDrawer	endingPageTwoItem;
	public static LineDrawer	endingPageThreeItem;
	public static LineDrawer	endingPageFourItem;
	public static LineDrawer	highScoresPageItem;
	
	public MenuScreen( GameScreen game )
	{
		this.game = game;
		
		// Main menu items
		continueItem = new LineDrawer( 0 );
		newGameItem = new LineDrawer( 1 );
		optionsItem = new LineDrawer( 2 );
		highScoresItem = new LineDrawer( 4 );
		helpItem = new LineDrawer( 3 );
		aboutItem = new LineDrawer( 5 );
		exitItem = new LineDrawer( 6 );
		
		storyItem = new LineDrawer( 7 );
		level1Item = new LineDrawer( 8 );
		level2Item = new LineDrawer( 9 );
		level3Item = new LineDrawer( 10 );
		level4Item = new LineDrawer( 11 );
		level5Item = new LineDrawer( 12 );
		level6Item = new LineDrawer( 13 );
		level7Item = new LineDrawer( 14 );
		level8Item = new LineDrawer( 15 );
		level9Item = new LineDrawer( 16 );
		level10Item = new LineDrawer( 17 );
		
		if( GameScreen.maxLevel < 2 ) level2Item.enabled = false;
		if( GameScreen.maxLevel < 3 ) level3Item.enabled = false;
		if( GameScreen.maxLevel < 4 ) level4Item.enabled = false;
		if( GameScreen.maxLevel < 5 ) level5Item.enabled = false;
		if( GameScreen.maxLevel < 6 ) level6Item.enabled = false;
		if( GameScreen.maxLevel < 7 ) level7Item.enabled = false;
		if( GameScreen.maxLevel < 8 ) level8Item.enabled = false;
		if( GameScreen.maxLevel < 9 ) level9Item.enabled = false;
		if( GameScreen.maxLevel < 10 ) level10Item.enabled = false;
		
		difficultyEasyItem = new LineDrawer( 18 );
		difficultyNormalItem = new LineDrawer( 19 );
		difficultyHardItem = new LineDrawer( 20 );
		musicOnItem = new LineDrawer( 21 );
		musicOffItem = new LineDrawer( 22 );
		soundOnItem = new LineDrawer( 23 );
		soundOffItem = new LineDrawer( 24 );
		resetItem = new LineDrawer( 25 );
		
		// Sub-menu items
		helpStoryItem = new LineDrawer( 26 );
		helpItemsItem = new LineDrawer( 27 );
		helpControlsItem = new LineDrawer( 28 );
		storyPageOneItem = new LineDrawer( 29 );
		storyPageTwoItem = new LineDrawer( 30 );
		storyPageThreeItem = new LineDrawer( 31 );
		storyPageFourItem = new LineDrawer( 32 );
		storyPageFiveItem = new LineDrawer( 33 );
		helpStoryPageOneItem = new LineDrawer( 34 );
		helpStoryPageTwoItem = new LineDrawer( 35 );
		itemsPageOneItem = new LineDrawer( 36 );
		itemsPageTwoItem = new LineDrawer( 37 );
		controlsPageItem = new LineDrawer( 38 );
		aboutPageItem = new LineDrawer( 39 );
		backItem = new LineDrawer( 42 );
		
		tryAgainItem = new LineDrawer( 40 );
		exitPageItem = new LineDrawer( 41 );
		resetDoneItem = new LineDrawer( 56 );
		endingPageOneItem = new LineDrawer( 57 );
		endingPageTwoItem = new LineDrawer( 58 );
		endingPageThreeItem = new LineDrawer( 59 );
		endingPageFourItem = new LineDrawer( 60 );
		highScoresPageItem = new LineDrawer( 61 );
		
		// Create the game's menu structure
		mainMenu = new ItemList();
		mainMenu.addItem( continueItem );
		mainMenu.addItem( newGameItem );
		mainMenu.addItem( optionsItem );
		mainMenu.addItem	( helpItem );
		mainMenu.addItem	( highScoresItem );
		mainMenu.addItem	( aboutItem );
		mainMenu.addItem	( exitItem );
		
		if( GameScreen.maxLevel == 1 )
		{
			continueItem.enabled = false;
			mainMenu.select( newGameItem );
		}
		else mainMenu.select( continueItem );
		
		optionsMenu = new ItemList();
		if( GameScreen.difficulty == 0 ) optionsMenu.addItem( difficultyEasyItem );
		else if( GameScreen.difficulty == 1 ) optionsMenu.addItem( difficultyNormalItem );
		else if( GameScreen.difficulty == 2 ) optionsMenu.addItem( difficultyHardItem );
		if( GameScreen.musicEnabled ) optionsMenu.addItem	( musicOnItem );
		else optionsMenu.addItem	( musicOffItem );
		if( GameScreen.soundEnabled ) optionsMenu.addItem	( soundOnItem );
		else optionsMenu.addItem	( soundOffItem );
		optionsMenu.addItem	( resetItem );
		optionsMenu.parent = mainMenu;
		optionsMenu.select( (LineDrawer)optionsMenu.items.elementAt( 0 ) );

		newGameMenu = new ItemList();
		newGameMenu.addItem( storyItem );
		newGameMenu.addItem	( level1Item );
		newGameMenu.addItem	( level2Item );
		newGameMenu.addItem	( level3Item );
		newGameMenu.addItem	( level4Item );
		newGameMenu.addItem	( level5Item );
		newGameMenu.addItem	( level6Item );
		newGameMenu.addItem	( level7Item );
		newGameMenu.addItem	( level8Item );
		newGameMenu.addItem	( level9Item );
		newGameMenu.addItem	( level10Item );
		newGameMenu.addItem	( backItem );
		newGameMenu.parent = mainMenu;
		newGameMenu.select( storyItem );
		
		helpMenu = new ItemList();
		helpMenu.addItem( helpStoryItem );
		helpMenu.addItem( helpItemsItem );
		helpMenu.addItem( helpControlsItem );
		helpMenu.addItem( backItem );
		helpMenu.parent = mainMenu;
		helpMenu.select( helpStoryItem );
		
		storyMenu = new ItemList();
		storyMenu.addItem( storyPageOneItem );
		storyMenu.parent = newGameMenu;
		
		helpStoryMenu = new ItemList();
		helpStoryMenu.addItem( helpStoryPageOneItem );
		helpStoryMenu.parent = helpMenu;
		
		itemsMenu = new ItemList();
		itemsMenu.addItem( itemsPageOneItem );
		itemsMenu.parent = helpMenu;
		
		controlsMenu = new ItemList();
		controlsMenu.addItem( controlsPageItem );
		controlsMenu.parent = helpMenu;
		
		aboutMenu = new ItemList();
		aboutMenu.addItem	( aboutPageItem );
		aboutMenu.parent = mainMenu;
		
		tryAgainMenu = new ItemList();
		tryAgainMenu.addItem	( tryAgainItem );
		tryAgainMenu.parent	= mainMenu;
		
		exitMenu = new ItemList();
		exitMenu.addItem	( exitPageItem );
		exitMenu.parent	= mainMenu;
		
		resetMenu = new ItemList();
		resetMenu.addItem( resetDoneItem );
		resetMenu.parent = optionsMenu;
		
		endingMenu = new ItemList();
		endingMenu.addItem( endingPageOneItem );
		endingMenu.parent = mainMenu;
		
		highScoresMenu = new ItemList();
		highScoresMenu.addItem( highScoresPageItem );
		highScoresMenu.parent = mainMenu;
		
		currentMenu = mainMenu;
	}
	
	//[ METHOD ]---------------------------------------------------------------
	//  Draw the menu
	//-------------------------------------------------------------------------
	public final void draw( Graphics g )
	{
		g.setClip( 0, 0, 132, 176 );
		g.drawImage( game.images[22], 0, 0, Graphics.TOP | Graphics.LEFT );
		
		if( currentMenu == storyMenu || currentMenu == helpStoryMenu || currentMenu == itemsMenu ||
			currentMenu == controlsMenu || currentMenu == aboutMenu ||
			currentMenu == endingMenu || currentMenu == highScoresMenu )
		{
			g.setColor( 0x000000 );
			g.fillRect( 0, 0, 132, 64 );
			
			for( int i = 0; i < 68; i++ ) g.drawImage( game.images[25], 5, 8 + i*2 + 14, Graphics.TOP | Graphics.LEFT );
			g.drawImage( game.images[23], 5, 16, Graphics.TOP | Graphics.LEFT );
			g.drawImage( game.images[24], 5, 158, Graphics.TOP | Graphics.LEFT );
	
			int image = 0;
			
			if( currentMenu == storyMenu && currentMenu.current() != storyPageFiveItem || currentMenu == endingMenu )
			{
				if( currentMenu.current() == storyPageOneItem ) image = 46;
				else if( currentMenu.current() == storyPageTwoItem )
				{
					image = 47;
					g.setColor( 0x000000 );
					g.fillRect( 25, 23, 78, 45 );
				}
				else if( currentMenu.current() == storyPageThreeItem ) image = 49;
				else if( currentMenu.current() == storyPageFourItem ) image = 45;
				else if( currentMenu.current() == endingPageOneItem ) image = 44;
				else if( currentMenu.current() == endingPageTwoItem ) image = 48;
				else if( currentMenu.current() == endingPageThreeItem ) image = 49;
				else if( currentMenu.current() == endingPageFourItem ) image = 45;
				
				g.drawImage( game.images[image], 25, 23, Graphics.TOP | Graphics.LEFT );
			}
			else if( currentMenu.current() == itemsPageOneItem )
			{
				g.setClip( 10, 25, 22, 12 );
				g.drawImage( game.images[20], -50*2 - 0, 25, Graphics.TOP | Graphics.LEFT );
				
				g.setClip( 10, 38, 22, 12 );
				g.drawImage( game.images[20], 0 - 61*2, 38, Graphics.TOP | Graphics.LEFT );
				
				g.setClip( 10, 51, 22, 12 );
				g.drawImage( game.images[20], 0 - 72*2, 51, Graphics.TOP | Graphics.LEFT );
				
				g.setClip( 10, 64, 22, 12 );
				g.drawImage( game.images[20], 0 - 83*2, 64, Graphics.TOP | Graphics.LEFT );
				
				
				g.setClip( 10, 90, 22, 12 );
				g.drawImage( game.images[20], 0 - 6*2, 90, Graphics.TOP | Graphics.LEFT );
				
				g.setClip( 10, 103, 22, 12 );
				g.drawImage( game.images[20], 0 - 160*2, 103, Graphics.TOP | Graphics.LEFT );
				
				g.setClip( 10, 116, 22, 12 );
				g.drawImage( game.images[20], 0 - 17*2, 116, Graphics.TOP | Graphics.LEFT );
				
				g.setClip( 10, 129, 22, 12 );
				g.drawImage( game.images[20], 0 - 149*2, 129, Graphics.TOP | Graphics.LEFT );
				
				g.setClip( 10, 142, 22, 12 );
				g.drawImage( game.images[20], 0 - 171*2, 142, Graphics.TOP | Graphics.LEFT );
			}
			else if( currentMenu.current() == itemsPageTwoItem )
			{
				g.setClip( 10, 38, 22, 12 );
				g.drawImage( game.images[20], 5*2, 38, Graphics.TOP | Graphics.LEFT );
				
				g.setClip( 10, 64, 22, 12 );
				g.drawImage( game.images[20], 0 - 28*2, 64, Graphics.TOP | Graphics.LEFT );
				
				g.setClip( 10, 77, 22, 12 );
				g.drawImage( game.images[20], 0 - 39*2, 77, Graphics.TOP | Graphics.LEFT );
				
				g.setClip( 10, 103, 22, 12 );
				g.drawImage( game.images[20], 0 - 182*2, 103, Graphics.TOP | Graphics.LEFT );
				
				g.setClip( 10, 116, 22, 12 );
				g.drawImage( game.images[20], 0 - 193*2, 116, Graphics.TOP | Graphics.LEFT );
				
				g.setClip( 10, 129, 22, 12 );
				g.drawImage( game.images[20], 0 - 204*2, 129, Graphics.TOP | Graphics.LEFT );
			}
			
			g.setClip( 0, 0, 132, 176 );
			if( currentMenu != aboutMenu && currentMenu != controlsMenu && currentMenu != highScoresMenu )
				TextRenderer.draw( TextRenderer.lines[45][0], 1, 164, 2, 0, g );
			if( currentMenu != endingMenu || currentMenu == endingMenu && currentMenu.current() != endingPageOneItem )
			{
				int w = TextRenderer.measure( TextRenderer.lines[44][0], 0, 0 );
				TextRenderer.draw( TextRenderer.lines[44][0], 132 - w - 1, 164, 2, 0, g );
			}
			
			if( currentMenu == itemsMenu ) g.translate( 30, 26 );
			else if( currentMenu == storyMenu && currentMenu.current() != storyPageFiveItem || currentMenu == endingMenu ) g.translate( 0, 69 );
			else g.translate( 0, 26 );
	
			LineDrawer current = (LineDrawer)currentMenu.items.elementAt( 0 );
			if( currentMenu == storyMenu || currentMenu == endingMenu || currentMenu == highScoresMenu || currentMenu == controlsMenu || currentMenu == aboutMenu )
				current.draw( g, -2, true );
			else current.draw( g, 0, false );
			
			if( currentMenu == highScoresMenu )
			{
				int x = 15, y = 30;
				
				String text;
				
				for( int i = 0; i < GameScreen.highScores.length; i++ )
				{
					text = Integer.toString( i + 1 ) + " ";
					for( int j = 0; j < GameScreen.nameChars.length; j++ )
					{
						if( GameScreen.highScoreNames[i][j] == '\u0000' ) text += '_';
						else if( GameScreen.highScoreNames[i][j] == '_' ) text += ' ';
						else text += GameScreen.highScoreNames[i][j];
					}
					TextRenderer.draw( text, x, y + i*14 + 14, 0, 0, g );
					text = "";
					if( GameScreen.highScores[i] <= 9 ) text += "00000";
					else if( GameScreen.highScores[i] <= 99 ) text += "0000";
					else if( GameScreen.highScores[i] <= 999 ) text += "000";
					else if( GameScreen.highScores[i] <= 9999 ) text += "00";
					else if( GameScreen.highScores[i] <= 99999 ) text += "0";
					text += Integer.toString( GameScreen.highScores[i] );
					TextRenderer.draw( text, x + 56, y + i*14 + 14, 0, 0, g );
				}
			}
		}
		else
		{
			for( int i = 0; i < 27; i++ ) g.drawImage( game.images[25], 5, 91 + (i*2) + 14, Graphics.TOP | Graphics.LEFT );
			g.drawImage( game.images[23], 5, 100, Graphics.TOP | Graphics.LEFT );
			g.drawImage( game.images[24], 5, 158, Graphics.TOP | Graphics.LEFT );
			
			if( currentMenu == tryAgainMenu || currentMenu == exitMenu || currentMenu == resetMenu )
			{
				TextRenderer.draw( TextRenderer.lines[46][0], 1, 164, 2, 0, g );
				int w = TextRenderer.measure( TextRenderer.lines[47][0], 0, 0 );
				TextRenderer.draw( TextRenderer.lines[47][0], 132 - w - 1, 164, 2, 0, g );
				
				g.translate( 0, 113 );
				LineDrawer current = (LineDrawer)currentMenu.items.elementAt( 0 );
				current.draw( g, 0, true );
			}
			else
			{
				TextRenderer.draw( TextRenderer.lines[43][0], 1, 164, 2, 0, g );
				if( currentMenu.parent != null )
				{
					int w = TextRenderer.measure( TextRenderer.lines[44][0], 0, 0 );
					TextRenderer.draw( TextRenderer.lines[44][0], 132 - w - 1, 164, 2, 0, g );
				}
				
				g.translate( 0, 113 );
				int item = 0, max = currentMenu.items.size();
				// Draw the previous, the selected and the next item, wrapping around the list
				for( int i = 0; i < 3; i++ )
				{
					item = i + currentMenu.index - 1;
					if( item == max ) item -= max;
					else if( item == -1 ) item += max;
					LineDrawer current = (LineDrawer)currentMenu.items.elementAt( item );
					current.draw( g, 0, true );
					g.translate( 0, 13 );
				}
			}
		}
	}
	public final void handleKeyPress()
	{
		if( Audio.player == null )
		{
			if( currentMenu == highScoresMenu ) Audio.playMusic( 3 );
			else Audio.playMusic( 0 );
		}
			
		switch( GameScreen.lastKey )
		{
			case ( -62 ):
			case ( Canvas.KEY_NUM6 ):
			{
				if( currentMenu == optionsMenu && currentMenu.current() != resetItem )
				{
					if( currentMenu.current().enabled ) activateItem( currentMenu.current() );
				}
			} break;
			case ( -61 ):
			case ( Canvas.KEY_NUM4 ):
			{
				if( currentMenu == optionsMenu && currentMenu.current() != resetItem )
				{
					if( currentMenu.current().enabled )
					{
						if( currentMenu.current() == difficultyEasyItem ||
							currentMenu.current() == difficultyNormalItem ||
							currentMenu.current() == difficultyHardItem )
						{
							// epic code for changing difficulty from the menu :)
							if( currentMenu.current() == difficultyEasyItem )
							{
								GameScreen.difficulty = 2;
								difficultyEasyItem.selected = false;
								currentMenu.items.setElementAt( difficultyHardItem, 0 );
								difficultyHardItem.selected = true;
								game.resetLevel();
								GameScreen.nextState = 1;
							}
							else if( currentMenu.current() == difficultyNormalItem )
							{
								GameScreen.difficulty = 0;
								difficultyNormalItem.selected = false;
								currentMenu.items.setElementAt( difficultyEasyItem, 0 );
								difficultyEasyItem.selected = true;
								game.resetLevel();
								GameScreen.nextState = 1;
							}
							else if( currentMenu.current() == difficultyHardItem )
							{
								GameScreen.difficulty = 1;
								difficultyHardItem.selected = false;
								currentMenu.items.setElementAt( difficultyNormalItem, 0 );
								difficultyNormalItem.selected = true;
								game.resetLevel();
								GameScreen.nextState = 1;
							}
						}
						else activateItem( currentMenu.current() );
					}
				}
			} break;
			case ( -60 ):
			case ( Canvas.KEY_NUM8 ):
			{
				if( currentMenu == storyMenu || currentMenu == helpStoryMenu ||
					currentMenu == itemsMenu ||
					currentMenu == controlsMenu || currentMenu == aboutMenu ||
					currentMenu == resetMenu || currentMenu == exitMenu ||
					currentMenu == endingMenu || currentMenu == highScoresMenu ||
					currentMenu == tryAgainMenu )
				{
					if( currentMenu.parent != null ) activateItem( currentMenu.current() );
				}
				else currentMenu.next();
			} break;
			case ( -59 ):
			case ( Canvas.KEY_NUM2 ):
			{
				if( currentMenu == storyMenu || currentMenu == helpStoryMenu ||
					currentMenu == itemsMenu ||
					currentMenu == controlsMenu || currentMenu == aboutMenu ||
					currentMenu == resetMenu || currentMenu == exitMenu ||
					currentMenu == endingMenu || currentMenu == highScoresMenu ||
					currentMenu == tryAgainMenu )
				{
					goBack();
				}
				else currentMenu.previous();
			} break;
			case ( -26 ):
			case ( -1 ):
			case ( Canvas.KEY_NUM5 ):
			{
				if( currentMenu == exitMenu )
				{
					try	{ game.owner.destroyApp( true ); }
					catch( Exception e ) { e.printStackTrace(); }
				}
				else if( ( currentMenu != tryAgainMenu && currentMenu.current().enabled ) ||
						 ( currentMenu == tryAgainMenu && GameScreen.lastKey != Canvas.KEY_NUM5 && GameScreen.lastKey != -26 ) )
				{
					activateItem( currentMenu.current() );
				}
			} break;
			case ( -4 ):
			{
				if( currentMenu.parent != null ) goBack();
			} break;
		}
		
		game.keyPressed( 0 );
		if( !GameScreen.keyDown ) GameScreen.lastKey = 0;
	}
	public final void goBack()
	{
		if( currentMenu == storyMenu )
		{
			if( currentMenu.current() == storyPageOneItem ) currentMenu = currentMenu.parent;
			else if( currentMenu.current() == storyPageTwoItem ) currentMenu.items.insertElementAt( storyPageOneItem, 0 );
			else if( currentMenu.current() == storyPageThreeItem ) currentMenu.items.insertElementAt( storyPageTwoItem, 0 );
			else if( currentMenu.current() == storyPageFourItem ) currentMenu.items.insertElementAt( storyPageThreeItem, 0 );
			else if( currentMenu.current() == storyPageFiveItem ) currentMenu.items.insertElementAt( storyPageFourItem, 0 );
		}
		else if( currentMenu == helpStoryMenu )
		{
			if( currentMenu.current() == helpStoryPageOneItem ) currentMenu = currentMenu.parent;
			else if( currentMenu.current() == helpStoryPageTwoItem ) currentMenu.items.insertElementAt( helpStoryPageOneItem, 0 );
		}
		else if( currentMenu == itemsMenu )
		{
			if( currentMenu.current() == itemsPageOneItem ) currentMenu = currentMenu.parent;
			else if( currentMenu.current() == itemsPageTwoItem ) currentMenu.items.insertElementAt( itemsPageOneItem, 0 );
		}
		else if( currentMenu == aboutMenu || currentMenu == exitMenu ||
				 currentMenu == resetMenu || currentMenu == controlsMenu ||
				 currentMenu == tryAgainMenu || currentMenu == highScoresMenu )
		{
			if( currentMenu == highScoresMenu ) Audio.playMusic( 0 );
			else if( currentMenu == tryAgainMenu ) GameScreen.nextState = 1;
			currentMenu = currentMenu.parent;
		}
		else if( currentMenu == endingMenu )
		{
			if( currentMenu.current() != endingPageOneItem )
			{
				if( currentMenu.current() == endingPageTwoItem ) currentMenu.items.insertElementAt( endingPageOneItem, 0 );
				else if( currentMenu.current() == endingPageThreeItem ) currentMenu.items.insertElementAt( endingPageTwoItem, 0 );
				else if( currentMenu.current() == endingPageFourItem ) currentMenu.items.insertElementAt( endingPageThreeItem, 0 );
			}
		}
		else // reset the selection and return to the parent menu
		{
			currentMenu.select( (LineDrawer)currentMenu.items.elementAt( 0 ) );
			currentMenu = currentMenu.parent;
		}
	}
	public final void activateItem( LineDrawer item )
	{
		if( item == newGameItem )
		{
			currentMenu = newGameMenu;
		}
		else if( item == optionsItem )
		{
			currentMenu = optionsMenu;
		}
		else if( item == difficultyEasyItem )
		{
			// epic code for changing difficulty from the menu :)
			GameScreen.difficulty = 1;
			difficultyEasyItem.selected = false;
			currentMenu.items.setElementAt( difficultyNormalItem, 0 );
			difficultyNormalItem.selected = true;
			game.resetLevel();
			GameScreen.nextState = 1;
		}
		else if( item == difficultyNormalItem )
		{
			// epic code for changing difficulty from the menu :)
			GameScreen.difficulty = 2;
			difficultyNormalItem.selected = false;
			currentMenu.items.setElementAt( difficultyHardItem, 0 );
			difficultyHardItem.selected = true;
			game.resetLevel();
			GameScreen.nextState = 1;
		}
		else if( item == difficultyHardItem )
		{
			// epic code for changing difficulty from the menu :)
			GameScreen.difficulty = 0;
			difficultyHardItem.selected = false;
			currentMenu.items.setElementAt( difficultyEasyItem, 0 );
			difficultyEasyItem.selected = true;
			game.resetLevel();
			GameScreen.nextState = 1;
		}
		else if( item == musicOnItem )
		{
			GameScreen.musicEnabled = false;
			Audio.stopMusic();
			musicOnItem.selected = false;
			currentMenu.items.setElementAt( musicOffItem, 1 );
			musicOffItem.selected = true;
		}
		else if( item == musicOffItem )
		{
			GameScreen.musicEnabled = true;
			Audio.playMusic( 0 ); 
			musicOffItem.selected = false;
			currentMenu.items.setElementAt( musicOnItem, 1 );
			musicOnItem.selected = true;
		}
		else if( item == soundOnItem )
		{
			GameScreen.soundEnabled = false;
			soundOnItem.selected = false;
			currentMenu.items.setElementAt( soundOffItem, 2 );
			soundOffItem.selected = true;
		}
		else if( item == soundOffItem )
		{
			GameScreen.soundEnabled = true;
			soundOffItem.selected = false;
			currentMenu.items.setElementAt( soundOnItem, 2 );
			soundOnItem.selected = true;
		}
		else if( item == level1Item )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 1 );
		}
		else if( item == level2Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 2 );
		}
		else if( item == level3Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 3 );
		}
		else if( item == level4Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 4 );
		}
		else if( item == level5Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 5 );
		}
		else if( item == level6Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 6 );
		}
		else if( item == level7Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 7 );
		}
		else if( item == level8Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 8 );
		}
		else if( item == level9Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 9 );
		}
		else if( item == level10Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 10 );
		}
		else if( item == helpItem )
		{
			currentMenu = helpMenu;
		}
		else if( item == storyItem )
		{
			currentMenu = storyMenu;
		}
		else if( item == storyPageOneItem )
		{
			storyMenu.items.insertElementAt( storyPageTwoItem, 0 );
		}
		else if( item == storyPageTwoItem )
		{
			storyMenu.items.insertElementAt( storyPageThreeItem, 0 );
		}
		else if( item == storyPageThreeItem )
		{
			storyMenu.items.insertElementAt( storyPageFourItem, 0 );
		}
		else if( item == storyPageFourItem )
		{
			storyMenu.items.insertElementAt( storyPageFiveItem, 0 );
		}
		else if( item == storyPageFiveItem )
		{
			storyMenu.items.insertElementAt( storyPageOneItem, 0 );
			activateItem( level1Item );
		}
		else if( item == helpStoryItem )
		{
			currentMenu = helpStoryMenu;
		}
		else if( item == helpStoryPageOneItem )
		{
			helpStoryMenu.items.insertElementAt( helpStoryPageTwoItem, 0 );
		}
		else if( item == helpStoryPageTwoItem )
		{
			helpStoryMenu.items.insertElementAt( helpStoryPageOneItem, 0 );
			currentMenu = helpStoryMenu.parent;
		}
		else if( item == helpItemsItem )
		{
			currentMenu = itemsMenu;
		}
		else if( item == itemsPageOneItem )
		{
			itemsMenu.items.insertElementAt( itemsPageTwoItem, 0 );
		}
		else if( item == itemsPageTwoItem )
		{
			itemsMenu.items.insertElementAt( itemsPageOneItem, 0 );
			currentMenu = helpStoryMenu.parent;
		}
		else if( item == helpControlsItem )
		{
			currentMenu = controlsMenu;
		}
		else if( item == aboutItem ) currentMenu = aboutMenu;
		else if( item == backItem ) goBack();
		else if( item == continueItem )
		{
			Audio.stopMusic();
			switch( GameScreen.nextState )
			{
				case( 3 )	:
				{
					GameScreen.state = 3;
					Audio.stopMusic();
				} break;
				case( 4 )	:
				{
					GameScreen.state = 4;
					Audio.stopMusic();
				} break;
				case( 6 )	:
				{
					GameScreen.state = 6;
					Audio.stopMusic();
				} break;
				case( 8 )	:
				{
					GameScreen.state = 8;
					Audio.stopMusic();
				} break;
				default :
				{
					GameScreen.state = 3;
					game.startLevel( GameScreen.level );
					Audio.stopMusic();
				} break;
			}
		}
		else if( item == tryAgainItem )
		{
			GameScreen.state = 3;
			game.startLevel( GameScreen.level );
		}
		else if( item == exitItem ) currentMenu = exitMenu;
		else if( item == resetItem )
		{
			currentMenu = resetMenu;
			game.resetProgress();
		}
		else if( item == resetDoneItem )
		{
			currentMenu = optionsMenu;
		}
		else if( item == endingPageOneItem )
		{
			Audio.playMusic( 3 );
			endingMenu.items.insertElementAt( endingPageTwoItem, 0 );
		}
		else if( item == endingPageTwoItem )
		{
			endingMenu.items.insertElementAt( endingPageThreeItem, 0 );
		}
		else if( item == endingPageThreeItem )
		{
			endingMenu.items.insertElementAt( endingPageFourItem, 0 );
		}
		else if( item == endingPageFourItem )
		{
			endingMenu.items.insertElementAt( endingPageOneItem, 0 );
			GameScreen.state = 5;
		}
		else if( item == highScoresItem )
		{
			currentMenu = highScoresMenu;
			Audio.playMusic( 3 );
		}
		else if( item == aboutPageItem || item == highScoresPageItem || item == controlsPageItem )
		{
			if( currentMenu == highScoresMenu ) Audio.playMusic( 0 );
			currentMenu = currentMenu.parent;
		}
	}
}
