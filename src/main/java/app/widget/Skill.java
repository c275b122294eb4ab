package app.widget;

import game.ui.GameScreen;
import game.ui.Player;

public final class Skill {
    public short typeCode;
    public String label;
    public int x;
    public int y;

    public int ownerId;
    public Player player;
    public boolean unlocked;

    /**
     * Note the argument order: x, label, y. kind 0 to 6 sets typeCode from the same table TypeInfo
     * uses. Any other kind leaves it 0.
     */
    public Skill(byte kind, int x, String label, int y) {
        switch (kind) {
        case 0: {
            this.typeCode = 647;
            break;
        }
        case 1: {
            this.typeCode = 1182;
            break;
        }
        case 2: {
            this.typeCode = 1181;
            break;
        }
        case 3: {
            this.typeCode = 643;
            break;
        }
        case 4: {
            this.typeCode = 645;
            break;
        }
        case 5: {
            this.typeCode = 676;
            break;
        }
        case 6: {
            this.typeCode = 1119;
            break;
        }
        }
        this.label = label;
        this.x = x;
        this.y = y;
    }

    public Skill(int ownerId, byte kind, final String label, final boolean unlocked) {
        this.ownerId = ownerId;
        this.unlocked = unlocked;
        switch (kind) {
        case 0: {
            typeCode = 647;
            break;
        }
        case 1: {
            typeCode = 1182;
            break;
        }
        case 2: {
            typeCode = 1181;
            break;
        }
        case 3: {
            typeCode = 643;
            break;
        }
        case 4: {
            typeCode = 645;
            break;
        }
        case 5: {
            typeCode = 676;
            break;
        }
        case 6: {
            typeCode = 1119;
            break;
        }
        }
        this.label = label;
        // The local player's own effects point at the player instance. Every other owner is looked
        // up by key.
        if (ownerId == Player.getInstance().playerId) {
            player = Player.getInstance();
        } else {
            player = GameScreen.findOtherPlayer(ownerId);
        }
    }

    /**
     * Looks up the player again for every active effect not owned by the local player. The local
     * player's entries keep the instance set at construction.
     */
    public static void refreshPlayers() {
        for (int i = 0; i < GameScreen.partyMembers.size(); i++) {
            // partyMembers must hold only Skill objects, or this cast throws.
            final Skill member = (Skill) GameScreen.partyMembers.elementAt(i);
            if (member.ownerId != Player.getInstance().playerId) {
                member.player = GameScreen.findOtherPlayer(member.ownerId);
            }
        }
    }

    /**
     * Clears the player of only the first effect owned by ownerId. Later entries with the same owner keep
     * theirs, and no entry is removed.
     */
    public static void checkEffectEnd(final int ownerId) {
        for (int i = 0; i < GameScreen.partyMembers.size(); i++) {
            final Skill member = (Skill) GameScreen.partyMembers.elementAt(i);
            if (member.ownerId == ownerId) {
                member.player = null;
                break;
            }
        }
    }
}
