import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen
{
	public GameScreen game;
	
	// Menus
	public ItemList mainMenu;
	public ItemList optionsMenu;
	public ItemList soundMenu;
	public ItemList levelMenu;
	public ItemList gameMenu;
	public ItemList helpMenu;
	public ItemList pauseMenu;
	public ItemList scoreMenu;
	public ItemList aboutMenu;
	public ItemList creditsMenu;
	public ItemList tutorialMenu;
	public ItemList exitMenu;
	public ItemList resumeMenu;
	public ItemList recordMenu;
	public ItemList currentMenu;
	
	// Menu items
	public static LineDrawer continueItem;
	public static LineDrawer newGameItem;
	public static LineDrawer levelsItem;
	public static LineDrawer aboutItem;
	public static LineDrawer gameItem;
	public static LineDrawer creditsItem;
	public static LineDrawer exitItem;
	public static LineDrawer	soundItem;
	public static LineDrawer	startItem;
	public static LineDrawer	level1Item;
	public static LineDrawer	level2Item;
	public static LineDrawer	level3Item;
	public static LineDrawer	level4Item;
	public static LineDrawer	level5Item;
	public static LineDrawer	level6Item;
	public static LineDrawer	level7Item;
	public static LineDrawer	level8Item;
	public static LineDrawer	level9Item;
	public static LineDrawer	difficultyEasyItem;
	public static LineDrawer	difficultyNormalItem;
	public static LineDrawer	difficultyHardItem;
	public static LineDrawer	musicOnItem;
	public static LineDrawer	musicOffItem;
	public static LineDrawer	soundOnItem;
	public static LineDrawer	soundOffItem;
	public static LineDrawer	tutorialItem;
	// Sub-menu items
	public static LineDrawer	helpPageItem;
	public static LineDrawer	gamePauseItem;
	public static LineDrawer	helpControlsItem;
	public static LineDrawer	scoreItem;
	public static LineDrawer	scorePageTwoItem;
	public static LineDrawer	scorePageThreeItem;
	public static LineDrawer	scorePageFourItem;
	public static LineDrawer	scorePageFiveItem;
	public static LineDrawer	creditsPageItem;
	public static LineDrawer	creditsNextItem;
	public static LineDrawer	pauseItem;
	public static LineDrawer	pauseBackItem;
	public static LineDrawer	recordItem;
	public static LineDrawer	resetItem;
	public static LineDrawer	backItem;
	public static LineDrawer	saveItem;
	public static LineDrawer	loadItem;
	public static LineDrawer	quitItem;
	public static LineDrawer	recordPageOneItem;
	public static LineDrawer	recordPageTwoItem;
	public static LineDrawer	recordPageThreeItem;
	public static LineDrawer	recordPageFourItem;
	public static LineDrawer	aboutBackItem;
	
	public MenuScreen( GameScreen game )
	{
		this.game = game;
		
		// Main menu items
		continueItem = new LineDrawer( 0 );
		newGameItem = new LineDrawer( 1 );
		levelsItem = new LineDrawer( 2 );
		aboutItem = new LineDrawer( 4 );
		gameItem = new LineDrawer( 3 );
		creditsItem = new LineDrawer( 5 );
		exitItem = new LineDrawer( 6 );
		
		soundItem = new LineDrawer( 7 );
		startItem = new LineDrawer( 8 );
		level1Item = new LineDrawer( 9 );
		level2Item = new LineDrawer( 10 );
		level3Item = new LineDrawer( 11 );
		level4Item = new LineDrawer( 12 );
		level5Item = new LineDrawer( 13 );
		level6Item = new LineDrawer( 14 );
		level7Item = new LineDrawer( 15 );
		level8Item = new LineDrawer( 16 );
		level9Item = new LineDrawer( 17 );
		
		if( GameScreen.maxLevel < 2 ) level1Item.enabled = false;
		if( GameScreen.maxLevel < 3 ) level2Item.enabled = false;
		if( GameScreen.maxLevel < 4 ) level3Item.enabled = false;
		if( GameScreen.maxLevel < 5 ) level4Item.enabled = false;
		if( GameScreen.maxLevel < 6 ) level5Item.enabled = false;
		if( GameScreen.maxLevel < 7 ) level6Item.enabled = false;
		if( GameScreen.maxLevel < 8 ) level7Item.enabled = false;
		if( GameScreen.maxLevel < 9 ) level8Item.enabled = false;
		if( GameScreen.maxLevel < 10 ) level9Item.enabled = false;
		
		difficultyEasyItem = new LineDrawer( 18 );
		difficultyNormalItem = new LineDrawer( 19 );
		difficultyHardItem = new LineDrawer( 20 );
		musicOnItem = new LineDrawer( 21 );
		musicOffItem = new LineDrawer( 22 );
		soundOnItem = new LineDrawer( 23 );
		soundOffItem = new LineDrawer( 24 );
		aboutItem = new LineDrawer( 4 );
		tutorialItem = new LineDrawer( 25 );
		
		// Sub-menu items
		helpPageItem = new LineDrawer( 26 );
		gamePauseItem = new LineDrawer( 27 );
		helpControlsItem = new LineDrawer( 28 );
		scoreItem = new LineDrawer( 29 );
		scorePageTwoItem = new LineDrawer( 30 );
		scorePageThreeItem = new LineDrawer( 31 );
		scorePageFourItem = new LineDrawer( 32 );
		scorePageFiveItem = new LineDrawer( 33 );
		creditsPageItem = new LineDrawer( 34 );
		creditsNextItem = new LineDrawer( 35 );
		pauseItem = new LineDrawer( 36 );
		pauseBackItem = new LineDrawer( 37 );
		recordItem = new LineDrawer( 38 );
		resetItem = new LineDrawer( 39 );
		backItem = new LineDrawer( 42 );
		
		saveItem = new LineDrawer( 40 );
		loadItem = new LineDrawer( 41 );
		quitItem = new LineDrawer( 56 );
		recordPageOneItem = new LineDrawer( 57 );
		recordPageTwoItem = new LineDrawer( 58 );
		recordPageThreeItem = new LineDrawer( 59 );
		recordPageFourItem = new LineDrawer( 60 );
		aboutBackItem = new LineDrawer( 61 );
		
		// Create the game's menu structure
		mainMenu = new ItemList();
		mainMenu.addItem( continueItem );
		mainMenu.addItem( newGameItem );
		mainMenu.addItem( levelsItem );
		mainMenu.addItem	( gameItem );
		mainMenu.addItem	( aboutItem );
		mainMenu.addItem	( creditsItem );
		mainMenu.addItem	( exitItem );
		
		if( GameScreen.maxLevel == 1 )
		{
			continueItem.enabled = false;
			mainMenu.select( newGameItem );
		}
		else mainMenu.select( continueItem );
		
		levelMenu = new ItemList();
		if( GameScreen.variant == 0 ) levelMenu.addItem( difficultyEasyItem );
		else if( GameScreen.variant == 1 ) levelMenu.addItem( difficultyNormalItem );
		else if( GameScreen.variant == 2 ) levelMenu.addItem( difficultyHardItem );
		if( GameScreen.musicEnabled ) levelMenu.addItem	( musicOnItem );
		else levelMenu.addItem	( musicOffItem );
		if( GameScreen.soundEnabled ) levelMenu.addItem	( soundOnItem );
		else levelMenu.addItem	( soundOffItem );
		levelMenu.addItem	( tutorialItem );
		levelMenu.parent = mainMenu;
		levelMenu.select( (LineDrawer)levelMenu.items.elementAt( 0 ) );

		optionsMenu = new ItemList();
		optionsMenu.addItem( soundItem );
		optionsMenu.addItem	( startItem );
		optionsMenu.addItem	( level1Item );
		optionsMenu.addItem	( level2Item );
		optionsMenu.addItem	( level3Item );
		optionsMenu.addItem	( level4Item );
		optionsMenu.addItem	( level5Item );
		optionsMenu.addItem	( level6Item );
		optionsMenu.addItem	( level7Item );
		optionsMenu.addItem	( level8Item );
		optionsMenu.addItem	( level9Item );
		optionsMenu.addItem	( backItem );
		optionsMenu.parent = mainMenu;
		optionsMenu.select( soundItem );
		
		gameMenu = new ItemList();
		gameMenu.addItem( helpPageItem );
		gameMenu.addItem( gamePauseItem );
		gameMenu.addItem( helpControlsItem );
		gameMenu.addItem( backItem );
		gameMenu.parent = mainMenu;
		gameMenu.select( helpPageItem );
		
		soundMenu = new ItemList();
		soundMenu.addItem( scoreItem );
		soundMenu.parent = optionsMenu;
		
		helpMenu = new ItemList();
		helpMenu.addItem( creditsPageItem );
		helpMenu.parent = gameMenu;
		
		pauseMenu = new ItemList();
		pauseMenu.addItem( pauseItem );
		pauseMenu.parent = gameMenu;
		
		scoreMenu = new ItemList();
		scoreMenu.addItem( recordItem );
		scoreMenu.parent = gameMenu;
		
		creditsMenu = new ItemList();
		creditsMenu.addItem	( resetItem );
		creditsMenu.parent = mainMenu;
		
		tutorialMenu = new ItemList();
		tutorialMenu.addItem	( saveItem );
		tutorialMenu.parent	= mainMenu;
		
		exitMenu = new ItemList();
		exitMenu.addItem	( loadItem );
		exitMenu.parent	= mainMenu;
		
		resumeMenu = new ItemList();
		resumeMenu.addItem( quitItem );
		resumeMenu.parent = levelMenu;
		
		recordMenu = new ItemList();
		recordMenu.addItem( recordPageOneItem );
		recordMenu.parent = mainMenu;
		
		aboutMenu = new ItemList();
		aboutMenu.addItem( aboutBackItem );
		aboutMenu.parent = mainMenu;
		
		currentMenu = mainMenu;
	}
	
	//[ METHOD ]---------------------------------------------------------------
	//  Draw the menu
	//-------------------------------------------------------------------------
	public final void draw( Graphics g )
	{
		g.setClip( 0, 0, 132, 176 );
		g.drawImage( game.images[22], 0, 0, Graphics.TOP | Graphics.LEFT );
		
		if( currentMenu == soundMenu || currentMenu == helpMenu || currentMenu == pauseMenu ||
			currentMenu == scoreMenu || currentMenu == creditsMenu ||
			currentMenu == recordMenu || currentMenu == aboutMenu )
		{
			g.setColor( 0x000000 );
			g.fillRect( 0, 0, 132, 64 );
			
			for( int i = 0; i < 68; i++ ) g.drawImage( game.images[25], 5, 8 + i*2 + 14, Graphics.TOP | Graphics.LEFT );
			g.drawImage( game.images[23], 5, 16, Graphics.TOP | Graphics.LEFT );
			g.drawImage( game.images[24], 5, 158, Graphics.TOP | Graphics.LEFT );
	
			int image = 0;
			
			if( currentMenu == soundMenu && currentMenu.current() != scorePageFiveItem || currentMenu == recordMenu )
			{
				if( currentMenu.current() == scoreItem ) image = 46;
				else if( currentMenu.current() == scorePageTwoItem )
				{
					image = 47;
					g.setColor( 0x000000 );
					g.fillRect( 25, 23, 78, 45 );
				}
				else if( currentMenu.current() == scorePageThreeItem ) image = 49;
				else if( currentMenu.current() == scorePageFourItem ) image = 45;
				else if( currentMenu.current() == recordPageOneItem ) image = 44;
				else if( currentMenu.current() == recordPageTwoItem ) image = 48;
				else if( currentMenu.current() == recordPageThreeItem ) image = 49;
				else if( currentMenu.current() == recordPageFourItem ) image = 45;
				
				g.drawImage( game.images[image], 25, 23, Graphics.TOP | Graphics.LEFT );
			}
			else if( currentMenu.current() == pauseItem )
			{
				int offsetX = 0, offsetY = 0, maxy = 0;
				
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
			else if( currentMenu.current() == pauseBackItem )
			{
				int offsetX = 0, offsetY = 0, maxy = 0;
				
				g.setClip( 10, 38, 22, 12 );
				g.drawImage( game.images[20], offsetX + 5*2, 38, Graphics.TOP | Graphics.LEFT );
				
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
			if( currentMenu != creditsMenu && currentMenu != scoreMenu && currentMenu != aboutMenu )
				TextRenderer.draw( TextRenderer.lines[45][0], 1, 164, 2, 0, g );
			if( currentMenu != recordMenu || currentMenu == recordMenu && currentMenu.current() != recordPageOneItem )
			{
				int w = TextRenderer.measure( TextRenderer.lines[44][0], 0, 0 );
				TextRenderer.draw( TextRenderer.lines[44][0], 132 - w - 1, 164, 2, 0, g );
			}
			
			if( currentMenu == pauseMenu ) g.translate( 30, 26 );
			else if( currentMenu == soundMenu && currentMenu.current() != scorePageFiveItem || currentMenu == recordMenu ) g.translate( 0, 69 );
			else g.translate( 0, 26 );
	
			LineDrawer current = (LineDrawer)currentMenu.items.elementAt( 0 );
			if( currentMenu == soundMenu || currentMenu == recordMenu || currentMenu == aboutMenu || currentMenu == scoreMenu || currentMenu == creditsMenu )
				current.draw( g, -2, true );
			else current.draw( g, 0, false );
			
			if( currentMenu == aboutMenu )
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
			
			if( currentMenu == tutorialMenu || currentMenu == exitMenu || currentMenu == resumeMenu )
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
				int item = 0, bottomItem = 0, max = currentMenu.items.size();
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
			if( currentMenu == aboutMenu ) Audio.playMusic( 3 );
			else Audio.playMusic( 0 );
		}
			
		switch( GameScreen.lastKey )
		{
			case ( -62 ):
			case ( Canvas.KEY_NUM6 ):
			{
				if( currentMenu == levelMenu && currentMenu.current() != tutorialItem )
				{
					if( currentMenu.current().enabled ) activateItem( currentMenu.current() );
				}
			} break;
			case ( -61 ):
			case ( Canvas.KEY_NUM4 ):
			{
				if( currentMenu == levelMenu && currentMenu.current() != tutorialItem )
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
								GameScreen.variant = 2;
								difficultyEasyItem.selected = false;
								currentMenu.items.setElementAt( difficultyHardItem, 0 );
								difficultyHardItem.selected = true;
								game.resetLevel();
								GameScreen.nextState = 1;
							}
							else if( currentMenu.current() == difficultyNormalItem )
							{
								GameScreen.variant = 0;
								difficultyNormalItem.selected = false;
								currentMenu.items.setElementAt( difficultyEasyItem, 0 );
								difficultyEasyItem.selected = true;
								game.resetLevel();
								GameScreen.nextState = 1;
							}
							else if( currentMenu.current() == difficultyHardItem )
							{
								GameScreen.variant = 1;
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
				if( currentMenu == soundMenu || currentMenu == helpMenu ||
					currentMenu == pauseMenu ||
					currentMenu == scoreMenu || currentMenu == creditsMenu ||
					currentMenu == resumeMenu || currentMenu == exitMenu ||
					currentMenu == recordMenu || currentMenu == aboutMenu ||
					currentMenu == tutorialMenu )
				{
					if( currentMenu.parent != null ) activateItem( currentMenu.current() );
				}
				else currentMenu.next();
			} break;
			case ( -59 ):
			case ( Canvas.KEY_NUM2 ):
			{
				if( currentMenu == soundMenu || currentMenu == helpMenu ||
					currentMenu == pauseMenu ||
					currentMenu == scoreMenu || currentMenu == creditsMenu ||
					currentMenu == resumeMenu || currentMenu == exitMenu ||
					currentMenu == recordMenu || currentMenu == aboutMenu ||
					currentMenu == tutorialMenu )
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
				else if( ( currentMenu != tutorialMenu && currentMenu.current().enabled ) ||
						 ( currentMenu == tutorialMenu && GameScreen.lastKey != Canvas.KEY_NUM5 && GameScreen.lastKey != -26 ) )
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
		if( currentMenu == soundMenu )
		{
			if( currentMenu.current() == scoreItem ) currentMenu = currentMenu.parent;
			else if( currentMenu.current() == scorePageTwoItem ) currentMenu.items.insertElementAt( scoreItem, 0 );
			else if( currentMenu.current() == scorePageThreeItem ) currentMenu.items.insertElementAt( scorePageTwoItem, 0 );
			else if( currentMenu.current() == scorePageFourItem ) currentMenu.items.insertElementAt( scorePageThreeItem, 0 );
			else if( currentMenu.current() == scorePageFiveItem ) currentMenu.items.insertElementAt( scorePageFourItem, 0 );
		}
		else if( currentMenu == helpMenu )
		{
			if( currentMenu.current() == creditsPageItem ) currentMenu = currentMenu.parent;
			else if( currentMenu.current() == creditsNextItem ) currentMenu.items.insertElementAt( creditsPageItem, 0 );
		}
		else if( currentMenu == pauseMenu )
		{
			if( currentMenu.current() == pauseItem ) currentMenu = currentMenu.parent;
			else if( currentMenu.current() == pauseBackItem ) currentMenu.items.insertElementAt( pauseItem, 0 );
		}
		else if( currentMenu == creditsMenu || currentMenu == exitMenu ||
				 currentMenu == resumeMenu || currentMenu == scoreMenu ||
				 currentMenu == tutorialMenu || currentMenu == aboutMenu )
		{
			if( currentMenu == aboutMenu ) Audio.playMusic( 0 );
			else if( currentMenu == tutorialMenu ) GameScreen.nextState = 1;
			currentMenu = currentMenu.parent;
		}
		else if( currentMenu == recordMenu )
		{
			if( currentMenu.current() != recordPageOneItem )
			{
				if( currentMenu.current() == recordPageTwoItem ) currentMenu.items.insertElementAt( recordPageOneItem, 0 );
				else if( currentMenu.current() == recordPageThreeItem ) currentMenu.items.insertElementAt( recordPageTwoItem, 0 );
				else if( currentMenu.current() == recordPageFourItem ) currentMenu.items.insertElementAt( recordPageThreeItem, 0 );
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
			currentMenu = optionsMenu;
		}
		else if( item == levelsItem )
		{
			currentMenu = levelMenu;
		}
		else if( item == difficultyEasyItem )
		{
			// epic code for changing difficulty from the menu :)
			GameScreen.variant = 1;
			difficultyEasyItem.selected = false;
			currentMenu.items.setElementAt( difficultyNormalItem, 0 );
			difficultyNormalItem.selected = true;
			game.resetLevel();
			GameScreen.nextState = 1;
		}
		else if( item == difficultyNormalItem )
		{
			// epic code for changing difficulty from the menu :)
			GameScreen.variant = 2;
			difficultyNormalItem.selected = false;
			currentMenu.items.setElementAt( difficultyHardItem, 0 );
			difficultyHardItem.selected = true;
			game.resetLevel();
			GameScreen.nextState = 1;
		}
		else if( item == difficultyHardItem )
		{
			// epic code for changing difficulty from the menu :)
			GameScreen.variant = 0;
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
		else if( item == startItem )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 1 );
		}
		else if( item == level1Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 2 );
		}
		else if( item == level2Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 3 );
		}
		else if( item == level3Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 4 );
		}
		else if( item == level4Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 5 );
		}
		else if( item == level5Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 6 );
		}
		else if( item == level6Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 7 );
		}
		else if( item == level7Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 8 );
		}
		else if( item == level8Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 9 );
		}
		else if( item == level9Item && item.enabled )
		{
			game.resetLevel();
			GameScreen.state = 3;
			game.startLevel( 10 );
		}
		else if( item == gameItem )
		{
			currentMenu = gameMenu;
		}
		else if( item == soundItem )
		{
			currentMenu = soundMenu;
		}
		else if( item == scoreItem )
		{
			soundMenu.items.insertElementAt( scorePageTwoItem, 0 );
		}
		else if( item == scorePageTwoItem )
		{
			soundMenu.items.insertElementAt( scorePageThreeItem, 0 );
		}
		else if( item == scorePageThreeItem )
		{
			soundMenu.items.insertElementAt( scorePageFourItem, 0 );
		}
		else if( item == scorePageFourItem )
		{
			soundMenu.items.insertElementAt( scorePageFiveItem, 0 );
		}
		else if( item == scorePageFiveItem )
		{
			soundMenu.items.insertElementAt( scoreItem, 0 );
			activateItem( startItem );
		}
		else if( item == helpPageItem )
		{
			currentMenu = helpMenu;
		}
		else if( item == creditsPageItem )
		{
			helpMenu.items.insertElementAt( creditsNextItem, 0 );
		}
		else if( item == creditsNextItem )
		{
			helpMenu.items.insertElementAt( creditsPageItem, 0 );
			currentMenu = helpMenu.parent;
		}
		else if( item == gamePauseItem )
		{
			currentMenu = pauseMenu;
		}
		else if( item == pauseItem )
		{
			pauseMenu.items.insertElementAt( pauseBackItem, 0 );
		}
		else if( item == pauseBackItem )
		{
			pauseMenu.items.insertElementAt( pauseItem, 0 );
			currentMenu = helpMenu.parent;
		}
		else if( item == helpControlsItem )
		{
			currentMenu = scoreMenu;
		}
		else if( item == creditsItem ) currentMenu = creditsMenu;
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
		else if( item == saveItem )
		{
			GameScreen.state = 3;
			game.startLevel( GameScreen.level );
		}
		else if( item == exitItem ) currentMenu = exitMenu;
		else if( item == tutorialItem )
		{
			currentMenu = resumeMenu;
			game.resetProgress();
		}
		else if( item == quitItem )
		{
			currentMenu = levelMenu;
		}
		else if( item == recordPageOneItem )
		{
			Audio.playMusic( 3 );
			recordMenu.items.insertElementAt( recordPageTwoItem, 0 );
		}
		else if( item == recordPageTwoItem )
		{
			recordMenu.items.insertElementAt( recordPageThreeItem, 0 );
		}
		else if( item == recordPageThreeItem )
		{
			recordMenu.items.insertElementAt( recordPageFourItem, 0 );
		}
		else if( item == recordPageFourItem )
		{
			recordMenu.items.insertElementAt( recordPageOneItem, 0 );
			GameScreen.state = 5;
		}
		else if( item == aboutItem )
		{
			currentMenu = aboutMenu;
			Audio.playMusic( 3 );
		}
		else if( item == resetItem || item == aboutBackItem || item == recordItem )
		{
			if( currentMenu == aboutMenu ) Audio.playMusic( 0 );
			currentMenu = currentMenu.parent;
		}
	}
}
