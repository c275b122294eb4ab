package game.ui;

import app.widget.Card;
import app.widget.Group;
import app.widget.Projectile;
import app.widget.Skill;
import app.widget.Strings;
import app.game.Prefs;
import app.battle.BattleService;
import net.PacketSender;
import effects.SpriteManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// Player state: the auto-behaviour flags and their defaults, the tunable limits, saving and
// loading of those settings, and helpers for movement, item counting and target reset.
public class Player extends SpriteManager
{

    public static final int[][][] indexTable;
    // Auto settings, written and read in a fixed order by saveSettings and loadSettings.
    public static boolean firstLimitEnabled;
    public static boolean secondLimitEnabled;
    public static boolean thirdLimitEnabled;
    public static boolean firstOption;
    public static boolean secondOption;
    public static boolean thirdOption;
    public static boolean fourthOption;
    public static boolean fourthLimitEnabled;
    public static boolean fifthLimitEnabled;
    public static boolean sixthLimitEnabled;
    public static boolean seventhLimitEnabled;
    public static boolean fifthOption;
    public static boolean sixthOption;
    public static boolean seventhOption;
    public static boolean eighthOption;
    public static boolean ninthOption;
    public static boolean tenthOption;
    public static boolean eleventhOption;
    public static boolean twelfthOption;
    public static boolean thirteenthOption;
    public static boolean fifteenthOption;
    public static boolean sixteenthOption;
    public static boolean seventeenthOption;
    public static boolean eighteenthOption;
    public static boolean nineteenthOption;
    public static boolean twentiethOption;
    public static boolean fourteenthOption;
    public static int firstLimit;
    public static int secondLimit;
    public static int thirdLimit;
    public static int fourthLimit;
    public static int fifthLimit;
    public static int sixthLimit;
    public static int seventhLimit;
    public int posX = 24;
    public int posY = 24;
    private long lastMoveTime;
    public boolean hasExtraMenu = false;
    public int targetX;
    public int targetY;
    public int playerId;
    public int counter;
    public byte typeCode;
    public Card inventory[];
    public int primaryValue;
    public int secondaryValue;
    public Card extraItems[];
    public Card equipped[] = new Card[5];
    public long startTime;
    public Monster targetMonster;
    public Projectile targetProjectile;
    public Player targetPlayer;
    private int groupStep = -1;
    public long lastTime;
    public byte stateCode;
    private Group selectedGroup;

    public static boolean moveView(int x, int y)
    {
        boolean flag = false;
        Player player = getInstance();
        // -1 on either axis means "keep the current coordinate". If nothing differs after that, no
        // packet is sent and false is returned.
        if(x == -1)
        {
            x = player.posX;
        }
        if(y == -1)
        {
            y = player.posY;
        }
        if(x != player.posX || y != player.posY)
        {
            // step between the intermediate positions that are sent
            int j = (Strings.timingKey.charAt(0) + Strings.timingKey.charAt(1) >> 2) + 4;
            int k = player.posX;
            int l = y;
            // When the cell above the target is blocked, the intermediate packets use a row
            // derived from rowBase instead of y. The final packet still sends the exact y.
            if(GameState.isBlocked(x, y - 1, 64))
            {
                l = GameState.rowBase(y) - 24;
            }
            if(x > k)
            {
                // Only positions strictly between the old and new x are sent; the target itself
                // goes out once after the loop. If only y changed, neither loop sends anything.
                for(k += j; k < x; k += j)
                {
                    PacketSender.getInstance().sendMoveDelta(k, GameState.tileAt(k, l));
                }

            } else
            {
                for(k -= j; k > x; k -= j)
                {
                    PacketSender.getInstance().sendMoveDelta(k, GameState.tileAt(k, l));
                }

            }
            PacketSender.getInstance().sendMoveDelta(x, y);
            player.lastMoveTime = System.currentTimeMillis();
            player.targetX = x;
            player.posX = x;
            player.targetY = y;
            player.posY = y;
            flag = true;
        }
        return flag;
    }

    private int[] getBonusIds()
    {
        if(hasExtraMenu)
        {
            // When hasExtraMenu is set, equipped[4] is dereferenced, so it must be non-null.
            // Otherwise this returns null, as does getMenuIds.
            if(equipped[4].definition.id == 485 && equipped[4].atk >= 3)
            {
                return (new int[] {
                    2094, 2095, 2096
                });
            }
        }
        return null;
    }

    public static int countItems(int id)
    {
        Card items[] = getInstance().inventory;
        int i = 0;
        for(int j = 0; j < items.length; j++)
        {
            // Empty slots are skipped. A stackable card adds its star value as a quantity, and any
            // other matching card counts as one.
            if(items[j] != null && items[j].definition.id == id)
            {
                if(items[j].definition.stackable)
                {
                    i += items[j].star;
                } else
                {
                    i++;
                }
            }
        }

        return i;
    }

    public static void loadSettings()
    {
        System.out.println("Load Auto");
        try
        {
            // The field order here must match saveSettings exactly; fourteenthOption comes before
            // fifteenthOption in the stream even though the declarations differ. Any exception,
            // such as missing or short data, is caught. Fields read before the failure keep their
            // new values and the rest keep their defaults.
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(Prefs.load("WVV3Setting"));
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            firstLimitEnabled = datainputstream.readBoolean();
            firstLimit = datainputstream.readInt();
            secondLimitEnabled = datainputstream.readBoolean();
            secondLimit = datainputstream.readInt();
            thirdLimitEnabled = datainputstream.readBoolean();
            thirdLimit = datainputstream.readInt();
            firstOption = datainputstream.readBoolean();
            secondOption = datainputstream.readBoolean();
            thirdOption = datainputstream.readBoolean();
            fourthOption = datainputstream.readBoolean();
            fourthLimitEnabled = datainputstream.readBoolean();
            fourthLimit = datainputstream.readInt();
            fifthLimitEnabled = datainputstream.readBoolean();
            fifthLimit = datainputstream.readInt();
            sixthLimitEnabled = datainputstream.readBoolean();
            sixthLimit = datainputstream.readInt();
            seventhLimitEnabled = datainputstream.readBoolean();
            seventhLimit = datainputstream.readInt();
            fifthOption = datainputstream.readBoolean();
            sixthOption = datainputstream.readBoolean();
            seventhOption = datainputstream.readBoolean();
            eighthOption = datainputstream.readBoolean();
            ninthOption = datainputstream.readBoolean();
            tenthOption = datainputstream.readBoolean();
            eleventhOption = datainputstream.readBoolean();
            twelfthOption = datainputstream.readBoolean();
            thirteenthOption = datainputstream.readBoolean();
            fourteenthOption = datainputstream.readBoolean();
            fifteenthOption = datainputstream.readBoolean();
            sixteenthOption = datainputstream.readBoolean();
            seventeenthOption = datainputstream.readBoolean();
            eighteenthOption = datainputstream.readBoolean();
            nineteenthOption = datainputstream.readBoolean();
            twentiethOption = datainputstream.readBoolean();
            int i = datainputstream.readInt();
            System.out.println("lent: " + i);
            // The array only grows, rounded up to the next multiple of ten above i: i = 23 gives
            // 30, and i = 20 also gives 30. Entries at index i and beyond are not touched by the
            // load.
            if(BattleService.slotIds.length < i)
            {
                BattleService.slotIds = new short[(i / 10 + 1) * 10];
            }
            for(int j = 0; j < i; j++)
            {
                BattleService.slotIds[j] = datainputstream.readShort();
            }

            // lastSlot is the last value in the stream, after the i shorts.
            BattleService.lastSlot = datainputstream.readInt();
            bytearrayinputstream.close();
            datainputstream.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private void selectSlot(int slotIndex)
    {
        // groupStep stays -1 until a slot is selected; selecting one restarts it at 0. slotIndex
        // must be a valid index into GameScreen.effects.
        groupStep = 0;
        selectedGroup = GameScreen.effects[slotIndex];
    }

    private static boolean isListed(Player player)
    {
        boolean flag = false;
        // The scan stops at the first effect whose ownerId equals this player's id. Every element
        // is cast to Skill, so the list must hold only Skill objects.
        for(int i = 0; i < GameScreen.activeEffects.size(); i++)
        {
            Skill skill = (Skill)GameScreen.activeEffects.elementAt(i);
            if(player.playerId == skill.ownerId)
            {
                flag = true;
                break;
            }
        }

        return flag;
    }

    private int[] getMenuIds()
    {
        if(hasExtraMenu)
        {
            return (new int[] {
                2082, 2083, 2084, 2089
            });
        } else
        {
            return null;
        }
    }

    private static int abs(int i)
    {
        // Integer.MIN_VALUE comes back unchanged and negative, because its negation overflows.
        if(i <= 0)
        {
            i = -i;
        }
        return i;
    }

    public static void saveSettings()
    {
        System.out.println("Save Auto");
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try
        {
            dataoutputstream.writeBoolean(firstLimitEnabled);
            dataoutputstream.writeInt(firstLimit);
            dataoutputstream.writeBoolean(secondLimitEnabled);
            dataoutputstream.writeInt(secondLimit);
            dataoutputstream.writeBoolean(thirdLimitEnabled);
            dataoutputstream.writeInt(thirdLimit);
            dataoutputstream.writeBoolean(firstOption);
            dataoutputstream.writeBoolean(secondOption);
            dataoutputstream.writeBoolean(thirdOption);
            dataoutputstream.writeBoolean(fourthOption);
            dataoutputstream.writeBoolean(fourthLimitEnabled);
            dataoutputstream.writeInt(fourthLimit);
            dataoutputstream.writeBoolean(fifthLimitEnabled);
            dataoutputstream.writeInt(fifthLimit);
            dataoutputstream.writeBoolean(sixthLimitEnabled);
            dataoutputstream.writeInt(sixthLimit);
            dataoutputstream.writeBoolean(seventhLimitEnabled);
            dataoutputstream.writeInt(seventhLimit);
            dataoutputstream.writeBoolean(fifthOption);
            dataoutputstream.writeBoolean(sixthOption);
            dataoutputstream.writeBoolean(seventhOption);
            dataoutputstream.writeBoolean(eighthOption);
            dataoutputstream.writeBoolean(ninthOption);
            dataoutputstream.writeBoolean(tenthOption);
            dataoutputstream.writeBoolean(eleventhOption);
            dataoutputstream.writeBoolean(twelfthOption);
            dataoutputstream.writeBoolean(thirteenthOption);
            dataoutputstream.writeBoolean(fourteenthOption);
            dataoutputstream.writeBoolean(fifteenthOption);
            dataoutputstream.writeBoolean(sixteenthOption);
            dataoutputstream.writeBoolean(seventeenthOption);
            dataoutputstream.writeBoolean(eighteenthOption);
            dataoutputstream.writeBoolean(nineteenthOption);
            dataoutputstream.writeBoolean(twentiethOption);
            // Negative ids are skipped, so the count written here has to use the same filter as
            // the write loop below. For example, {3, -1, 7} writes 2, then 3 and 7.
            int i = 0;
            for(int j = 0; j < BattleService.slotIds.length; j++)
            {
                if(BattleService.slotIds[j] >= 0)
                {
                    i++;
                }
            }

            System.out.println("lent: " + i);
            dataoutputstream.writeInt(i);
            for(int k = 0; k < BattleService.slotIds.length; k++)
            {
                if(BattleService.slotIds[k] >= 0)
                {
                    dataoutputstream.writeShort(BattleService.slotIds[k]);
                }
            }

            dataoutputstream.writeInt(BattleService.lastSlot);
            dataoutputstream.flush();
            bytearrayoutputstream.flush();
            // Prefs.save is reached only if every write succeeded; on an exception nothing is
            // stored.
            Prefs.save("WVV3Setting", bytearrayoutputstream.toByteArray());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    // Keeps only the target of the given kind and clears the others.
    private void resetState(int direction)
    {
        // 0 keeps targetMonster, 1 skips releaseHandle, 2 keeps targetPlayer and 3 keeps
        // targetProjectile. Any other value changes nothing.
        if(direction == 0)
        {
            releaseHandle();
            targetPlayer = null;
            targetProjectile = null;
        } else
        if(direction == 1)
        {
            targetMonster = null;
            targetPlayer = null;
            targetProjectile = null;
        } else
        if(direction == 2)
        {
            targetMonster = null;
            releaseHandle();
            targetProjectile = null;
        } else
        if(direction == 3)
        {
            targetMonster = null;
            releaseHandle();
            targetPlayer = null;
        }
    }

    /**
     * These are the defaults, used for any field that loadSettings has not yet read successfully.
     */
    static
    {
        firstLimitEnabled = false;
        secondLimitEnabled = false;
        thirdLimitEnabled = false;
        firstOption = true;
        secondOption = false;
        thirdOption = false;
        fourthOption = true;
        fourthLimitEnabled = true;
        fifthLimitEnabled = false;
        sixthLimitEnabled = false;
        seventhLimitEnabled = false;
        fifthOption = false;
        sixthOption = true;
        seventhOption = false;
        eighthOption = true;
        ninthOption = true;
        tenthOption = false;
        eleventhOption = true;
        twelfthOption = true;
        thirteenthOption = true;
        fifteenthOption = true;
        sixteenthOption = true;
        seventeenthOption = true;
        eighteenthOption = false;
        nineteenthOption = false;
        twentiethOption = true;
        fourteenthOption = false;
        firstLimit = 20;
        secondLimit = 20;
        thirdLimit = 70;
        fourthLimit = 30;
        fifthLimit = 3;
        sixthLimit = 5;
        seventhLimit = 30;
    }
}
