package hectare.controller;

import hectare.SoundSystem;
import hectare.model.Coordinates;
import hectare.model.Entity;
import hectare.model.FieldEntity;
import hectare.model.GameState;
import hectare.model.Tile;
import hectare.model.TownEntity;
import hectare.model.World;
import hectare.view.Notification;
import hectare.view.NotificationSystem;

/**
 * Responsible for town related functions.
 */
public class TownController implements Controller {
    /** The speed at which prosperity increases. */
    private static final double PROSPERITY_INCREASE_RATE = 0.005;
    
    /** 
     * The factor at which prosperity decreases.
     * New prosperity = prosperity * (1 - PROSPERITY_DECREASE_FACTOR) 
     * */
    private static final double PROSPERITY_DECREASE_FACTOR = 0.06;
    
    /** The lowest allowable prosperity. */
    private static final double MIN_PROSPERITY = 0.04;
    
    /** The maximum initial productivity of a newly created field. */
    private static final double MAX_INITIAL_PRODUCTIVITY = 0.01;
    
    /** 
     * The prosperity threshold for building a new field.
     * A field at index i is only built when the scaled prosperity reaches NEW_FIELD_THRESHOLD * i.
     */
    private static final double NEW_FIELD_THRESHOLD = 0.7;
    
    /** The speed at which a field's productivity increases. */
    private static final double PRODUCTIVITY_INCREASE_RATE = 0.2;
    
    /** The speed at which a field's productivity decreases. */
    private static final double PRODUCTIVITY_DECREASE_RATE = 0.1;
    
    /** The minimum productivity required to maintain a field. */
    private static final double MIN_PRODUCTIVITY = 0.05;
    
    /** The positions of a town's fields relative to the town. */
    private static final int[][] FIELD_POSITIONS = new int[][]  {
        {0, 1}, {1, 0}, {0, -1}, {-1, 0}, {-1, 1}, {1, 1}, {1, -1}, {-1, -1},
        {0, 2}, {2, 0}, {0, -2}, {-2, 0}, {-1, 2}, {1, 2}, {2, 1}, {2, -1},
        {1, -2}, {-1, -2}, {-2, -1}, {-2, 1}, {-2, 2}, {2, 2}, {2, -2}, {-2, -2}
    };
    
    /** The prosperity factor per town required to unlock the first town. */
    private static final double FIRST_TOWN_UNLOCK_PERCENTAGE = 0.60;
    
    /** The prosperity factor per town required to unlock the last town. */
    private static final double LAST_TOWN_UNLOCK_PERCENTAGE = 0.90;

    /**
     * Towns are unlocked using the total prosperity stored by the previous step's updateProsperity
     * call. Fields are then updated, prosperity is recomputed, and only then are weak towns
     * destroyed. Changing this order would shift every threshold check by one step.
     */
    @Override
    public void step(GameState state) {
        World theWorld = state.getWorld();
        
        // Try to unlock new towns
        tryUnlockNewTowns(theWorld);
        
        int townUnlocked = theWorld.getTownsUnlocked();
        for (int i = 0; i < townUnlocked; i++) {
            TownEntity town = theWorld.getTown(i);
            Coordinates here = theWorld.getTownPosition(i);
            if (!town.isActive()) {
                tryConstructNewTown(town, here);
            } else {
                updateFieldAroundTown(theWorld, town, here);
            }
        }
        updateProsperity(theWorld);
        // This loop runs after prosperity has been updated. A town falling from 0.5 with no fields
        // (6% loss per step) drops below 0.04 after 41 steps.
        for (int i = 0; i < townUnlocked; i++) {
            Coordinates here = theWorld.getTownPosition(i);
            TownEntity town = theWorld.getTown(i);
            if (town.isActive() && town.getProsperity() < MIN_PROSPERITY) {
                destroyTownAndFields(theWorld, town, here);
            }
        }
    }

    /**
     * Calculate the prosperity needed to build townNum-th town.
     * @param theWorld The world
     * @param townNum Town index
     * @return Prosperity required to build the town
     */
    public double prosperityToProceed(World theWorld, int townNum) {
        // Infinity past the last town guarantees the unlock loop stops and marks that no further
        // town exists.
        if (townNum >= theWorld.getTownCount()) {
            return Double.POSITIVE_INFINITY;
        } else {
            // Threshold = (0.6 + 0.3 * n / count) * n. For example, with count 10 and n 5 this
            // gives (0.6 + 0.15) * 5 = 3.75. Town 0 needs 0, so it unlocks immediately.
            return  (FIRST_TOWN_UNLOCK_PERCENTAGE 
                    + (LAST_TOWN_UNLOCK_PERCENTAGE - FIRST_TOWN_UNLOCK_PERCENTAGE)
                    * townNum / theWorld.getTownCount()) * townNum;
        }
    }
    
    /**
     * Tries to unlock new towns.
     * @param theWorld The world
     */
    private void tryUnlockNewTowns(World theWorld) {
        int townUnlocked = theWorld.getTownsUnlocked();
        // Several towns may unlock in one step if total prosperity already covers several
        // thresholds.
        while (prosperityToProceed(theWorld, townUnlocked) <= theWorld.getTotalProsperity()) {
            theWorld.unlockTown();
            townUnlocked++;
        }
        // Stores the next threshold, which is infinity once every town is unlocked.
        theWorld.setNextTownProsperity(prosperityToProceed(theWorld, townUnlocked));
    }
    
    /**
     * Tries to construct a new town.
     * @param town The town entity
     * @param here The coordinates of the town
     */
    private void tryConstructNewTown(TownEntity town, Coordinates here) {
        if (town.isReady()) {
            town.construct();
            SoundSystem.getInstance().playSound("townconstructed.wav");
            Notification n = new Notification(
                    "You have a new town!", here, 
                    10.0);
            NotificationSystem.getInstance().postNotification(n, NotificationSystem.MINIMAP_NAME);
        } else {
            // An inactive town counts down until it is ready and only then is constructed.
            town.decreaseWait();
        }
    }
    
    /**
     * Update fields around the town such as productivity, requirement, etc.
     * @param theWorld The world
     * @param town Town entity
     * @param here The coordinates of the town
     */
    private void updateFieldAroundTown(World theWorld, TownEntity town, Coordinates here) {
        // Prosperity is scaled by the 24 slots, and slot i is built only when the scaled value is
        // at least 0.7 * i. For example, prosperity 0.1 gives 2.4, allowing slots 0 to 3. Slots
        // are ordered nearest first, so a town grows outward.
        double prosperity = town.getProsperity() * FIELD_POSITIONS.length;
        for (int i = 0; i < FIELD_POSITIONS.length; i++) {
            Coordinates there = new Coordinates(
                    here.getX() + FIELD_POSITIONS[i][0],
                    here.getY() + FIELD_POSITIONS[i][1]);
            Tile target = theWorld.getTile(there);
            Entity entity = target.getEntity();
            // Tiles holding any other entity are left alone and never become fields.
            if (entity instanceof FieldEntity) {
                FieldEntity field = (FieldEntity) theWorld.getTile(there).getEntity();
                updateFieldProductivity(field, target);
            } else if (entity == null) {
                if (prosperity >= NEW_FIELD_THRESHOLD * i) {
                    createField(theWorld, there);
                }
            }
            // The entity is read again because a field may have just been removed or created. A
            // new field thus gets its sun and water on the step it appears.
            entity = target.getEntity();
            if (entity instanceof FieldEntity) {
                FieldEntity field = (FieldEntity) theWorld.getTile(there).getEntity();
                field.setSunLevel(target.getSun());
                field.setWaterLevel(target.getGroundwater());
            }
        }
    }
    
    /**
     * Update productivity of a field.
     * @param field Field entity of its tile
     * @param target Field's tile
     */
    private void updateFieldProductivity(FieldEntity field, Tile target) {
        double currentProductivity = target.getCurrentProductivity();
        double productivity = field.getProductivity();
        double newProductivity;
        // Field productivity moves toward the tile's value by at most +0.2 or -0.1 per step. For
        // example, 0.5 against 0.1 becomes 0.4.
        if (productivity < currentProductivity) {
            newProductivity = productivity 
                    + Math.min(PRODUCTIVITY_INCREASE_RATE, currentProductivity - productivity);
        } else {
            newProductivity = productivity 
                    - Math.min(PRODUCTIVITY_DECREASE_RATE, productivity - currentProductivity);
        }
        field.setProductivity(newProductivity);
        // Removal uses the productivity from before this step's change, and it requires both
        // values to be below 0.05.
        if (productivity < MIN_PRODUCTIVITY && currentProductivity < MIN_PRODUCTIVITY) {
            target.setEntity(null);
        }
    }
    
    /**
     * Tries to create a new field.
     * @param theWorld The world
     * @param there The coordinates of the new field
     */
    private void createField(World theWorld, Coordinates there) {
        double currentProductivity = theWorld.getTile(there).getCurrentProductivity();
        // A field is only built on a tile with productivity of at least 0.05, and it starts at no
        // more than 0.01.
        if (currentProductivity >= MIN_PRODUCTIVITY) {
            theWorld.getTile(there).setEntity(new FieldEntity());
            FieldEntity field = (FieldEntity) theWorld.getTile(there).getEntity();
            field.setProductivity(Math.min(MAX_INITIAL_PRODUCTIVITY, currentProductivity));
        }
    }

    /**
     * Updates prosperity of the surrounding towns 
     * and increase total prosperity of the world'
     * @param theWorld The world
     */
    private void updateProsperity(World theWorld) {
        // Only active towns count toward the total. The stored total drives town unlocking and
        // tool unlocking on the next step.
        double totalProsperity = 0;
        int townUnlocked = theWorld.getTownsUnlocked();
        for (int i = 0; i < townUnlocked; i++) {
            Coordinates here = theWorld.getTownPosition(i);
            TownEntity town = theWorld.getTown(i);
            if (town.isActive()) {
                updateTownProsperity(theWorld, town, here);
                totalProsperity += town.getProsperity();
            }
        }
        theWorld.setTotalProsperity(totalProsperity);
    }
    
    /**
     * Updates prosperity of a town
     * 
     * @param theWorld The world
     * @param town Town entity
     * @param here The town's coordinates
     */
    private void updateTownProsperity(World theWorld, TownEntity town, Coordinates here) {
        double totalProductivity = 0.0;
        for (int j = 0; j < FIELD_POSITIONS.length; j++) {
            Coordinates there = new Coordinates(here.getX() + FIELD_POSITIONS[j][0], 
                    here.getY() + FIELD_POSITIONS[j][1]);
            if (theWorld.getTile(there).getEntity() instanceof FieldEntity) {
                totalProductivity += 
                        ((FieldEntity) theWorld.getTile(there).getEntity()).getProductivity();
            }
        }
        double prosperity = town.getProsperity();
        // Empty slots count as zero, so target prosperity is the mean over all 24 positions.
        double targetProsperity = totalProductivity / FIELD_POSITIONS.length;
        double newProsperity;
        
        // Prosperity rises by at most 0.005 per step. It falls by 6% per step but never below the
        // target, for example 0.5 with target 0 becomes 0.47.
        if (prosperity < targetProsperity) {
            newProsperity = prosperity + Math.min(
                    PROSPERITY_INCREASE_RATE, targetProsperity - prosperity);
        } else {
            newProsperity = Math.max((1 - PROSPERITY_DECREASE_FACTOR) * prosperity, 
                    targetProsperity);
        }
        town.setProsperity(newProsperity);
    }

    /**
     * Destroys a town and its surrounding fields.
     * @param theWorld The world
     * @param town The town entity
     * @param here The town's coordinates
     */
    private void destroyTownAndFields(World theWorld, TownEntity town, Coordinates here) {
        town.destroy();
        SoundSystem.getInstance().playSound("towndestroyed.wav");
        Notification n = new Notification(
                "You have lost a town!", here, 
                10.0);
        NotificationSystem.getInstance().postNotification(n, NotificationSystem.MINIMAP_NAME);
        // Only fields are removed; other entities around the town stay.
        for (int j = 0; j < FIELD_POSITIONS.length; j++) {
            Coordinates there = new Coordinates(here.getX() + FIELD_POSITIONS[j][0], 
                    here.getY() + FIELD_POSITIONS[j][1]);
            if (theWorld.getTile(there).getEntity() instanceof FieldEntity) {
                theWorld.getTile(there).setEntity(null);
            }
        }
    }
}
