/*
 * Shows a horizontally scrolling row of fixed-size buttons along the bottom of the screen and runs
 * the action of the one the player picks. setItems loads the widgets and computes the layout, so
 * it must run before update, tick or paint, which all read the item vector. Each frame, update
 * turns key and pointer input into selection, drag and close changes. tick then animates fling,
 * spring scrolling, slide-in and the delayed trigger, and paint draws from the resulting scroll
 * offset. The scroll fields are static, so every instance shares one scroll position.
 */
package game.ui;

import app.agent.GameCanvas;
import app.game.Font;
import app.game.ScaledCanvas;
import app.game.SyncVector;
import app.widget.Callback;
import app.widget.ChatChannel;
import app.widget.ChatManager;
import app.widget.PanelRenderer;
import app.widget.Strings;
import app.widget.Widget;
import d.a.graphics.ImageBitmap;
import effects.ChatBubble;

public final class ListMenu
  implements Callback
{
  
  public ListMenu()
  {
    backButton = new Widget(Strings.backLabel, 0);
    // In touch mode there is no close soft key, so menuButton stays null; dragHistory keeps the
    // last three pointer x samples, newest first.
    menuButton = GameCanvas.touchMode ? null : new Widget(Strings.closeLabel, 0, GameCanvas.screenWidth - 71, GameCanvas.screenHeight - SoftKeyPanel.softKeyHeight + 1);
    pendingItem = null;
    dragHistory = new int[3];
  }

  public final void update()
  {
  	if(!active)
  		return;
    boolean moveCursor = false;
    // Keys 2 or 4 step the selection back and keys 8 or 6 step it forward, wrapping at either end
    // of the list.
    if(GameCanvas.keyPressed[2] || GameCanvas.keyPressed[4])
    {
      moveCursor = true;
      selectedIndex--;
      if(selectedIndex < 0)
        selectedIndex = items.size() - 1;
    } else
    if(GameCanvas.keyPressed[8] || GameCanvas.keyPressed[6])
    {
      moveCursor = true;
      selectedIndex++;
      if(selectedIndex > items.size() - 1)
        selectedIndex = 0;
    } else
    if(GameCanvas.keyPressed[5])
    {
      moveCursor = false;
      if(pendingItem == null)
      {
        // Two frames of animFrames let tick close the menu and trigger the selected widget.
        animFrames = 2;
      } else
      if(pendingItem.actionId > 0)
      {
        // pendingItem was built at the end of the previous update call, so this press acts on the
        // remove-channel widget offered for the item selected then.
        if(pendingItem.listener == GameScreen.getInstance())
        {
          GameScreen.getInstance().handleCommand(pendingItem.actionId, pendingItem.actionData);
        } else
        {
          onEvent(pendingItem.actionId, pendingItem.actionData);
          moveCursor = false;
        }
      }
    } else
    if(GameCanvas.keyPressed[12])
    {
      if(backButton.actionId > 0)
      {
        onEvent(backButton.actionId, backButton.actionData);
        moveCursor = false;
      } else
      {
        animFrames = 2;
      }
    } else
    if(!inputLocked && (GameCanvas.keyPressed[13] || SoftKeyPanel.isSoftKeyPressed(menuButton)))
    {
      active = false;
      Banner.hide();
    }

    // Rebuilt every frame: only a selected channel whose channel field is 2, in channel-manage
    // mode without touch, gets a remove action with id 1000.
    pendingItem = null;
		if(GameScreen.channelManageMode && !GameCanvas.touchMode && selectedIndex != -1)
    {
			Widget w = (Widget)items.elementAt(selectedIndex);
			ChatChannel channel =  ChatManager.getInstance().findChannel(w.caption);
			if(channel != null && channel.channel == 2)
			{
				pendingItem = new Widget(Strings.removeChannelLabel, this, 1000,channel);
			}
		}

    if(moveCursor)
    {
      // Example with itemWidth 60 on a 240 px screen and index 3: 3*60+60-120 = 120, then clamped
      // into 0..maxScroll.
      scrollTarget = selectedIndex * itemWidth + itemWidth - GameCanvas.screenWidth / 2;
      if(scrollTarget > maxScroll)
        scrollTarget = maxScroll;
      if(scrollTarget < 0)
        scrollTarget = 0;
      // At either end the offset jumps straight to the target instead of easing there, so a wrap
      // from last to first does not sweep across the whole row.
      if(selectedIndex == items.size() - 1 || selectedIndex == 0)
        scrollOffset = scrollTarget;
    }
    // A release outside the strip while not dragging closes the menu and consumes the release so
    // nothing else sees it.
    if(!inputLocked && GameCanvas.pointerReleased && !GameCanvas.inRegion(startX, buttonY, visibleWidth, itemHeight) && !dragging)
    {
      dragging = false;
      holdFrames = 0;
      dragAnchor = 0;
      active = false;
      GameCanvas.pointerReleased = false;
      return;
    }
    if(GameCanvas.pointerDown)
    {
      if(!dragging && GameCanvas.inRegion(startX, buttonY, visibleWidth, itemHeight))
      {
        // Seeding all three samples with the press x makes the first frame's delta zero;
        // snapLocked records that this press halted a running fling, so it will not select
        // anything.
        int i = 0;
        for(; i < dragHistory.length; i++)
          dragHistory[i] = GameCanvas.pointerX;

        dragAnchor = GameCanvas.pointerX;
        dragging = true;
        snapLocked = flingSpeed != 0;
        flingSpeed = 0;
      } else
      if(dragging)
      {
        holdFrames++;
        // Holding still for more than 5 frames selects the item under the pointer; setting
        // dragAnchor to -1000 makes this happen once and makes the release skip the tap branch,
        // taking the hold branch instead. Example: scrollTarget 0, startX 1, pointerX 125 gives
        // (0+124)/60 = 2.
        if(holdFrames > 5 && dragAnchor == GameCanvas.pointerX && !snapLocked)
        {
          dragAnchor = -1000;
          selectedIndex = (scrollTarget + (GameCanvas.pointerX - startX)) / itemWidth;
        }
        int dx = GameCanvas.pointerX - dragHistory[0];
        // Any movement clears the selection, so a drag never triggers an item.
        if(dx != 0 && selectedIndex != -1)
          selectedIndex = -1;
        
        int i = dragHistory.length - 1;
        for(; i > 0; i--)
          dragHistory[i] = dragHistory[i - 1];

        dragHistory[0] = GameCanvas.pointerX;
        scrollTarget -= dx;
        if(scrollTarget < 0)
          scrollTarget = 0;
        if(scrollTarget > maxScroll)
          scrollTarget = maxScroll;
        // Past either end the target stays clamped while the offset moves at half speed, giving a
        // rubber-band pull that tick's spring later undoes.
        if(scrollOffset < 0 || scrollOffset > maxScroll)
          dx /= 2;
        scrollOffset -= dx;
      }
    }
    if(GameCanvas.pointerReleased && dragging)
    {
      int dx = GameCanvas.pointerX - dragHistory[0];
      GameCanvas.pointerReleased = false;
      // A tap moved less than 20 px both since the last sample and since the press. It stops the
      // row where it is, within its ends, and triggers the item under the pointer there after 10
      // frames.
      if(MathUtil.abs(dx) < 20 && MathUtil.abs(GameCanvas.pointerX - dragAnchor) < 20 && !snapLocked)
      {
        flingSpeed = 0;
        scrollTarget = scrollOffset;
        if(scrollTarget < 0)
          scrollTarget = 0;
        if(scrollTarget > maxScroll)
          scrollTarget = maxScroll;
        dragAnchor = -1000;
        selectedIndex = (scrollTarget + (GameCanvas.pointerX - startX)) / itemWidth;
        holdFrames = 0;
        animFrames = 10;
      } else
      if(selectedIndex != -1 && holdFrames > 5)
      {
        holdFrames = 0;
        animFrames = 1;
      } else
      if(selectedIndex == -1 && !snapLocked)
      {
        if(scrollOffset < 0)
        {
          scrollTarget = 0;
        } else
        if(scrollOffset > maxScroll)
        {
          scrollTarget = maxScroll;
        } else
        {
          // The three deltas sum to pointerX minus the oldest sample. Within plus or minus 10 this
          // counts as no fling; beyond that it is capped at 10. Example: 25 becomes 10, so
          // flingSpeed is -1000 and tick moves the target 10 px per frame.
          dx = GameCanvas.pointerX - dragHistory[0] + (dragHistory[0] - dragHistory[1]) + (dragHistory[1] - dragHistory[2]);
          dx = dx <= 10 ? dx >= -10 ? 0 : -10 : 10;
          flingSpeed = -dx * 100;
        }
      }
      dragging = false;
      holdFrames = 0;
      GameCanvas.pointerReleased = false;
    }
    // Clearing input here stops the same press being handled again next frame.
    GameCanvas.resetKeys();
    GameCanvas.resetTouch();
  }

	@Override
	public final void onEvent(int actionId,Object data)
	{
		// Only action 1000 is handled: it drops the channel from the ignore list and the channel
		// list, then rebuilds the items as one entry per remaining channel (action 12001, carrying
		// its index) plus the two fixed entries.
		if(actionId == 1000)
		{
			// remove the channel and rebuild the list
			ChatChannel removed = ((ChatChannel)data);
			items.removeAllElements();
			ChatManager.getInstance().removeIgnored(removed.name);
			ChatManager.getInstance().channels.removeElement(removed);
			for(int i=0;i<ChatManager.getInstance().channels.size();i++)
			{
				ChatChannel chatChannel = (ChatChannel)ChatManager.getInstance().channels.elementAt(i);
				items.addElement(new Widget(chatChannel.name, null, 12001, new Integer(i)));
			}
			items.addElement(new Widget(Strings.manageChannelsLabel, null, 12006, null));
			items.addElement(new Widget(Strings.hideChatLabel, null, 12008, null));
			for(int i=0; i < items.size(); i++)
			{
				Widget w = (Widget)items.elementAt(i);
				if (Font.regular.measure(w.caption) > itemWidth - 8)
				  w.lines = Font.regular.wrapText(w.caption, itemWidth - 8);
			}
			// selectedIndex is kept, so the scroll target is recentred on the same position in the
			// shorter list.
			maxScroll = items.size() * itemWidth - GameCanvas.screenWidth;
      scrollTarget = selectedIndex * itemWidth + itemWidth - GameCanvas.screenWidth / 2;
      if(scrollTarget > maxScroll)
	  {
		  scrollTarget = maxScroll;
	  }
      if(scrollTarget < 0)
	  {
		  scrollTarget = 0;
	  }
      
      if(selectedIndex == items.size() - 1 || selectedIndex == 0)
	  {
		  scrollOffset = scrollTarget;
	  }
		}
	}
	
  public final void setItems(SyncVector widgets)
  {
    inputLocked = false;
    ChatBubble.currentBubble = null;
    Banner.hide();
    // An empty vector keeps the previous items and active state, though the lock, chat bubble and
    // banner have already been reset.
    if(widgets.size() == 0)
      return;
    items = widgets;
    itemWidth = 60;
    itemHeight = 60;

    for(int i = 0; i < widgets.size(); i++)
    {
      Widget w = (Widget)widgets.elementAt(i);
      if (Font.regular.measure(w.caption) > itemWidth - 8)
        w.lines = Font.regular.wrapText(w.caption, itemWidth - 8);
    }

    // Centres the row: 3 items of 60 on a 240 px screen start at (240-180)/2 = 30; a row wider
    // than the screen starts at 1.
    startX = (GameCanvas.screenWidth - widgets.size() * itemWidth) / 2;
    if(startX <= 0)
      startX = 1;
    // The buttons sit one panel row plus a pixel above the bottom edge, 3 px higher in touch mode.
    buttonY = GameCanvas.screenHeight - itemHeight - (PanelRenderer.rowHeight + 1);
    if(GameCanvas.touchMode)
      buttonY -= 3;
    listY = buttonY;
    active = true;
    selectedIndex = 0;
    maxScroll = items.size() * itemWidth - GameCanvas.screenWidth;
    if(maxScroll < 0)
      maxScroll = 0;
    scrollTarget = 0;
    scrollOffset = 0;
    scrollSpeed = 50;
    // visibleWidth is the pointer hit area, capped at the screen width minus 2.
    visibleWidth = widgets.size() * itemWidth - 1;
    if(visibleWidth > GameCanvas.screenWidth - 2)
      visibleWidth = GameCanvas.screenWidth - 2;
    // Touch mode starts with nothing selected, so no highlight shows until a tap.
    if(GameCanvas.touchMode)  
      selectedIndex = -1;
  }

  public final void paint(ScaledCanvas g)
  {
  	try
  	{	   
	    // Clears any existing translation, then shifts by the scroll offset so item positions can
	    // be drawn in row coordinates.
	    g.translate(-g.getTranslateX(), -g.getTranslateY());
	    g.translate(-scrollOffset, 0);
	    
	    if(GameCanvas.touchMode)
	    {
	      for(int i = 0; i < items.size(); i++)
	      {
		        if(i == selectedIndex)
		        {
		        	g.drawImage(selectedButtonImage, startX + itemWidth * i + 1, listY + 1, 0);
		        }
		        else{
		        	g.drawImage(buttonImage, startX + itemWidth * i + 1, listY + 1, 0);
		        }
		        String lines[] = ((Widget)items.elementAt(i)).lines;
		        if(lines == null)
		          lines = (new String[] {
					((Widget)items.elementAt(i)).caption
		          });
		        // Text is centred vertically at 14 px per line: two lines in a 60 px button start
		        // 17 px down.
		        int cy = listY + (itemHeight - lines.length * 14) / 2 + 1;
		        for(int y = 0; y < lines.length; y++)
		         {
		        	if(GameScreen.channelManageMode){
		        		// ignored channels blink
				        if(ChatManager.getInstance().isIgnored(lines[y])){
				        	// The highlight font shows for frames 6 to 9 of every 10.
				        	if(GameCanvas.frameCount % 10 > 5){
				        		Font.highlight.drawText(g, lines[y], startX + itemWidth * i + itemWidth / 2 - 2,  cy + y * 14, 2);
				        	}
				        	else
				        		Font.regular.drawText(g, lines[y], startX + itemWidth * i + itemWidth / 2 - 2, cy + y * 14, 2);
				        }
				        else
				          Font.regular.drawText(g, lines[y], startX + itemWidth * i + itemWidth / 2 - 2, cy + y * 14, 2);
		        	} 
		          else{
		            Font.regular.drawText(g, lines[y], startX + itemWidth * i + itemWidth / 2 - 2, cy + y * 14, 2);
		          }
		        }
	
	        
	      }
	
	    } else
	    {
	      for(int i = 0; i < items.size(); i++)
	      {
	        if(i == selectedIndex)
	        {
	        	// Without touch the row is drawn 23 px higher than its touch position.
	        	g.drawImage(selectedButtonImage, startX + itemWidth * i +1, listY + 1 - 23, 0);
	        }
	        else{
	        	g.drawImage(buttonImage, startX + itemWidth * i + 1, listY + 1 - 23, 0);
	        }
	         
	        
	        String lines[] = ((Widget)items.elementAt(i)).lines;
	        if(lines == null)
	          lines = (new String[] {
				((Widget)items.elementAt(i)).caption
	          });
	        int cy = listY + (itemHeight - lines.length * 14) / 2 + 1 - 23;
	        for(int y = 0; y < lines.length; y++){
	        	if(GameScreen.channelManageMode){
	        		// ignored channels blink
			        if(ChatManager.getInstance().isIgnored(lines[y])){
			        	if(GameCanvas.frameCount % 10 > 5){
			        		Font.highlight.drawText(g, lines[y], startX + itemWidth * i + itemWidth / 2 - 2,  cy + y * 14, 2);
			        	}
			        	else
			        		Font.regular.drawText(g, lines[y], startX + itemWidth * i + itemWidth / 2 - 2, cy + y * 14, 2);
			        }
			        else
			          Font.regular.drawText(g, lines[y], startX + itemWidth * i + itemWidth / 2 - 2, cy + y * 14, 2);
	        	} 
	          else{
	            Font.regular.drawText(g, lines[y], startX + itemWidth * i + itemWidth / 2 - 2, cy + y * 14, 2);
	          }
	        }
	
	        
	      }
	
	    }
	    // Resets the translation so later drawing is not shifted by the scroll.
	    g.translate(-g.getTranslateX(), -g.getTranslateY());
  	}
  	catch (Exception e)
  	{
		e.printStackTrace();
	}
  }

  public final void tick()
  {
    // flingSpeed is in hundredths of a pixel per frame and decays by a tenth each tick, stopping
    // below 100: 1000, 900, 810 and so on. At a bound only the target is clamped, and the spring
    // below brings the offset in.
    if(flingSpeed != 0 && !dragging)
    {
      scrollTarget += flingSpeed / 100;
      if(scrollTarget < 0)
        scrollTarget = 0;
      else
      if(scrollTarget > maxScroll)
        scrollTarget = maxScroll;
      else
        scrollOffset = scrollTarget;
      flingSpeed = flingSpeed * 9 / 10;
      if(flingSpeed < 100 && flingSpeed > -100)
        flingSpeed = 0;
    }
    // ease the scroll offset toward the target
    if(scrollOffset != scrollTarget && !dragging)
    {
      // The gap times 4 is added to the velocity, the offset moves by velocity/16, and only the
      // low 4 bits carry over. Example: a gap of 100 gives 400, a move of 25 and a remainder of 0,
      // so each tick closes about a quarter of the gap.
      springDelta = (scrollTarget - scrollOffset) << 2;
      springVelocity += springDelta;
      scrollOffset += springVelocity >> 4;
      springVelocity &= 0xf;
    }
    if(listY > buttonY)
    {
      // Slides the row up by half the remaining distance, at least 1 px per tick.
      int dy = (listY - buttonY) / 2;
      if(dy <= 0)
        dy = 1;
      listY -= dy;
    }
    if(scrollSpeed != 0)
    {
      // Halves each tick until zero: 50, 25, 12, 6, 3, 1, 0.
      scrollSpeed >>= 1;
      if(scrollSpeed < 0)
        scrollSpeed = 0;
    }
    if(animFrames > 0)
    {
      animFrames--;
      // Any countdown ends channel-manage mode; on reaching zero the menu closes and the selected
      // widget, if any, fires.
      GameScreen.channelManageMode = false;
      if(animFrames == 0)
      {
        active = false;
        if(selectedIndex >= 0)
        {
          Widget w = (Widget)items.elementAt(selectedIndex);
          if(w != null)
            w.trigger();
        }
      }
    }
  }

  public boolean active;
  public int selectedIndex;
  boolean inputLocked;
  private Widget backButton;
  private Widget menuButton;
  private Widget pendingItem;
  private SyncVector items;
  private int itemWidth;
  private int itemHeight;
  private int visibleWidth;
  private int startX;
  private int buttonY;
  private int listY;
  private boolean dragging;
  private boolean snapLocked;
  private int holdFrames;
  private int dragAnchor;
  private int dragHistory[];
  private int flingSpeed;
  private int animFrames;
  private int springDelta;
  private int springVelocity;
	private static ImageBitmap buttonImage = GameCanvas.loadImage("/hd/btnlBig0.png");
  private static ImageBitmap selectedButtonImage = GameCanvas.loadImage("/hd/btnlBig1.png");
  /**
   * Static, so these scroll values are shared by all instances and persist between menus until
   * setItems resets them.
   */
  private static int scrollTarget;
  private static int scrollOffset;
  private static int maxScroll;
  private static int scrollSpeed;
}
